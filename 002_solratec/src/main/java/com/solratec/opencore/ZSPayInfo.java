/*
 * Immutable value holder: the constructor sets all three fields once and getters only read them,
 * as ZSPayInfoV does when it builds the order JSON.
 */
package com.solratec.opencore;

/**
 * What the game pays for: its own order id, the product name and the amount in yuan.
 */
public class ZSPayInfo {
    private final String cpOrderId;
    private final String name;
    private final Double amount;

    public ZSPayInfo(String cpOrderId, String name, Double amount) {
        this.cpOrderId = cpOrderId;
        this.name = name;
        this.amount = amount;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getName() {
        return name;
    }

    public Double getAmount() {
        return amount;
    }
}

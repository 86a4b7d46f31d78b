package com.solratec.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's order form, made from the game's ZSPayInfo.
 */
public class ZSPayInfoV {
    private final String cpOrderId;
    private final String productName;
    private final Double amount;

    public ZSPayInfoV(String cpOrderId, String productName, Double amount) {
        this.cpOrderId = cpOrderId;
        this.productName = productName;
        this.amount = amount;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cporderid", cpOrderId);
            json.put("productname", productName);
            json.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

/*
 * Lazily created singleton: init stores the Bundle, and the panel and pay type getters look up
 * their keys in it on each call.
 */
package com.baidu.poly3.pay.config;

import android.os.Bundle;

/**
 * Process-wide settings of the order being paid, taken from the user params the host handed in.
 */
public class PayConfig {

    /**
     * volatile for the double-checked lock in getInstance.
     */
    private static volatile PayConfig instance = null;

    private Bundle userParams;

    public static PayConfig getInstance() {
        if (instance == null) {
            synchronized (PayConfig.class) {
                if (instance == null) {
                    instance = new PayConfig();
                }
            }
        }
        return instance;
    }

    private PayConfig() {
    }

    /**
     * Keeps the order's user params; the panel and pay types are read from them.
     */
    public void init(Bundle userParams) {
        this.userParams = userParams;
    }

    public Bundle getUserParams() {
        return userParams;
    }

    public String getPanelType() {
        // Both getters return null until init has set a Bundle, and also when the key is missing
        // from it.
        return userParams == null ? null : userParams.getString("panelType");
    }

    public String getPayType() {
        return userParams == null ? null : userParams.getString("payType");
    }
}

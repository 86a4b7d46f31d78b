/*
 * Converts a ZSPayInfo into a new JSONObject on each toJson call, with the keys cporderid,
 * productname and amount.
 */
package com.solratec.model;

import com.solratec.opencore.ZSPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform's order form, made from the game's ZSPayInfo.
 */
public class ZSPayInfoV {
    private final ZSPayInfo payInfo;

    public ZSPayInfoV(ZSPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cporderid", payInfo.getCpOrderId());
            json.put("productname", payInfo.getName());
            json.put("amount", payInfo.getAmount());
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the partly filled object is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }
}

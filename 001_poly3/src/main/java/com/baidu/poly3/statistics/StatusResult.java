/*
 * Value pair of pay status and memo, whose toString builds a JSON object of both fields.
 */
package com.baidu.poly3.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's pay status and memo, handed to pay callbacks as JSON text.
 */
public class StatusResult {
    private final String status;
    private final String memo;

    public StatusResult(String status, String memo) {
        this.status = status;
        this.memo = memo;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // A null field is left out of the JSON, because JSONObject.put with a null value
            // removes the key.
            json.put("status", status);
            json.put("memo", memo);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}

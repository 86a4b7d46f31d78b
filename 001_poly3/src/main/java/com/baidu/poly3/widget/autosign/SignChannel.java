/*
 * Parses one sign channel from JSON with the opt getters, so absent keys give "" or 0 and never
 * throw. Only selectState can change after construction.
 */
package com.baidu.poly3.widget.autosign;

import org.json.JSONObject;

/**
 * One entry of the server's "signChannels". A null object gives an entry with empty fields.
 */
public class SignChannel {

    private String payChannel;
    private String displayName;
    private String icon;
    private String desc;
    /**
     * 1 when selected, 0 otherwise.
     */
    private int selectState;

    /**
     * Example: {"payChannel":"x","isSelected":1} gives payChannel "x", an empty name, icon and
     * desc, and selectState 1.
     */
    public SignChannel(JSONObject object) {
        if (object == null) {
            object = new JSONObject();
        }
        payChannel = object.optString("payChannel", "");
        displayName = object.optString("displayName", "");
        icon = object.optString("icon", "");
        desc = object.optString("desc", "");
        // The JSON key is "isSelected", while the field and its accessors use selectState.
        selectState = object.optInt("isSelected", 0);
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}

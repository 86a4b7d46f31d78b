/*
 * Read-only view of one entry in the server's channel list, parsed once from JSON in the
 * constructor; only the selection state and the public disabled fields change afterwards.
 */
package com.baidu.poly3.widget;

import org.json.JSONObject;

/**
 * One channel, or one market item, as the cashier server lists it. Flags are 1 for yes.
 */
public class ChannelItem {
    private final String channelId;
    private final String displayName;
    private final String subtitle;
    private final String subtitleColor;
    private final String desc;
    private final String descColor;
    private final String icon;
    private final String secondIcon;
    private final String bgColor;
    private final int type;
    private final int enabled;
    private final boolean hidden;
    private int selectState;
    public int disabled;
    public String disableDesc;

    public ChannelItem(JSONObject json) {
        // optString yields "" for an absent key, so text fields are non-null; the id comes from
        // the payChannel key.
        channelId = json.optString("payChannel");
        displayName = json.optString("displayName");
        subtitle = json.optString("subtitle");
        subtitleColor = json.optString("subtitleColor");
        desc = json.optString("desc");
        descColor = json.optString("descColor");
        icon = json.optString("icon");
        secondIcon = json.optString("secondIcon");
        bgColor = json.optString("bgColor");
        // optInt gives 0 for an absent or unparsable key, except enable, which defaults to 1, so
        // an entry without it is enabled.
        type = json.optInt("type");
        enabled = json.optInt("enable", 1);
        // Only isFold exactly 1 hides the entry; 0, 2 or an absent key leave it shown.
        hidden = json.optInt("isFold") == 1;
        // isSelected is kept as the raw int; setSelectState replaces it.
        selectState = json.optInt("isSelected");
        // Public and mutable, so code holding the item can disable it after parsing.
        disabled = json.optInt("disabled");
        disableDesc = json.optString("disableDesc");
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSubtitleColor() {
        return subtitleColor;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescColor() {
        return descColor;
    }

    public String getIcon() {
        return icon;
    }

    public String getSecondIcon() {
        return secondIcon;
    }

    public String getBgColor() {
        return bgColor;
    }

    public int getType() {
        return type;
    }

    public int getEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getSelectState() {
        return selectState;
    }

    public void setSelectState(int selectState) {
        this.selectState = selectState;
    }
}

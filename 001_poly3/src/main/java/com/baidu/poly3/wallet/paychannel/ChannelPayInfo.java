/*
 * Pair of final fields, a channel name and its JSON pay info, passed to PayChannelManager.pay.
 */
package com.baidu.poly3.wallet.paychannel;

import org.json.JSONObject;

/**
 * What a channel needs to pay: its name and the pay info the cashier server gave for it.
 */
public class ChannelPayInfo {

    public final String channel;

    public final JSONObject payInfo;

    public ChannelPayInfo(String channel, JSONObject payInfo) {
        this.channel = channel;
        this.payInfo = payInfo;
    }
}

/*
 * Lazily created singleton whose pay method picks AliPayChannel by a prefix of the channel name,
 * or else fails at once through the callback; the name is kept for getPayChannel.
 */
package com.baidu.poly3.pay.channel;

import android.app.Activity;

import com.baidu.poly3.wallet.paychannel.AliPayChannel;
import com.baidu.poly3.wallet.paychannel.ChannelPayCallback;
import com.baidu.poly3.wallet.paychannel.ChannelPayInfo;

/**
 * Keeps the channel of the current payment and hands the payment to that channel's SDK.
 */
public class PayChannelManager {

    /**
     * volatile, so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile PayChannelManager instance = null;

    private String payChannel;

    public static PayChannelManager getInstance() {
        if (instance == null) {
            synchronized (PayChannelManager.class) {
                if (instance == null) {
                    instance = new PayChannelManager();
                }
            }
        }
        return instance;
    }

    private PayChannelManager() {
    }

    public String getPayChannel() {
        return payChannel;
    }

    /**
     * The Alipay channels pay through AliPayChannel; no other channel can be paid here, so it
     * fails with code 3.
     */
    public void pay(Activity activity, ChannelPayInfo payInfo, ChannelPayCallback callback) {
        // Stored before the check, so getPayChannel reports the last requested channel even when
        // it was refused.
        payChannel = payInfo.channel;
        // A prefix match, so every channel name sharing that prefix goes to AliPayChannel; a null
        // name takes the failure branch and appears as "null" in its message.
        if (payChannel != null && payChannel.startsWith("BAIDU-ALIPAY")) {
            new AliPayChannel().pay(activity, payInfo, callback);
        } else {
            callback.onResult(3, "pay channel not supported: " + payChannel);
        }
    }
}

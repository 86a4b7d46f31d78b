/*
 * Order creation goes through ZSController's shared send, so it gets the same pool thread,
 * 10-second timeouts and main-thread listener call as the account calls; the game's pay info is
 * wrapped as ZSPayInfoV and sent as its toJson body.
 */
package com.solratec.zsopensdk;

import com.solratec.listener.IZSOpenListenter;
import com.solratec.model.ZSPayInfoV;
import com.solratec.opencore.ZSPayInfo;
import com.solratec.util.URLUtil;
import com.solratec.zslog.ZSActionType;

/**
 * The platform's order calls. The reply to an order carries the platform's order number as
 * orderNO.
 */
public class ZSPay {

    /**
     * The game's pay info as the platform's order form.
     */
    public static ZSPayInfoV transformationChannelPayinfo(ZSPayInfo payInfo) {
        return new ZSPayInfoV(payInfo);
    }

    /**
     * Creates the platform order; the listener hears the reply body, or the failure code.
     */
    public static void pay(ZSPayInfoV payInfoV, IZSOpenListenter listener) {
        ZSController.getInstance().send("POST", URLUtil.getUrlPay(), payInfoV.toJson().toString(),
                listener, ZSActionType.doPay);
    }
}

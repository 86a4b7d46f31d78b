/*
 * Sends a body-less GET through ZSController. On success the reply text is logged and saved
 * unchanged under zs_ip. On failure only the code is logged, so any earlier saved value stays.
 */
package com.solratec.util;

import com.solratec.listener.IZSOpenListenter;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;
import com.solratec.zsopensdk.ZSController;

/**
 * Asks the platform for this device's public address; the answer is kept in the SDK's
 * preferences as zs_ip.
 */
public class IPUtil {
    private static final String Tag = "IPUtil";

    public static void sendGetIp(final ZSActionType action) {
        ZSController.getInstance().send("GET", URLUtil.getUrlIp(), null, new IZSOpenListenter() {
            @Override
            public void onSuccess(String msg) {
                ZSLog.info(Tag, action, "ip= " + msg);
                ZSCoreUtil.saveParam("zs_ip", msg);
            }

            @Override
            public void onFailed(int code) {
                ZSLog.error(Tag, action, "get ip failed: " + code);
            }
        }, action);
    }
}

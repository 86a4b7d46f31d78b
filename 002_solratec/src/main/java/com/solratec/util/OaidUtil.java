/*
 * Reads the OAID synchronously and turns a null answer into an empty string. It logs the value
 * under the given action and passes it to the listener on the calling thread, so the listener must
 * not be null.
 */
package com.solratec.util;

import com.sdkparts.stubs.OaidService;
import com.solratec.listener.IZSOaidListenter;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;

/**
 * Asks the phone maker's OAID service for the device's advertising id.
 */
public class OaidUtil {
    private static final String Tag = "OaidUtil";

    public static void getOaid(IZSOaidListenter listener, ZSActionType action) {
        String oaid = OaidService.getOaid();
        if (oaid == null) oaid = "";
        ZSLog.info(Tag, action, "oaid= " + oaid);
        listener.onGetOaid(oaid);
    }
}

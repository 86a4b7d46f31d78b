package com.ss.android.dypay.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the pay client. pay keeps the order map it was given and answers resultCode "1"
 * (cancelled, not paid) unless a test has set the next answer with setNextResultCode.
 */
public class DyPay {
    private static final String NOT_PAID = "1";
    private static String nextResultCode = NOT_PAID;
    private static Map<String, String> lastPayInfo;

    public DyPay(Activity activity) {
    }

    public void pay(Map<String, String> payInfo, IDyPayResultCallback callback, boolean showLoading) {
        lastPayInfo = new HashMap<>(payInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultCode", nextResultCode);
        nextResultCode = NOT_PAID;
        callback.onResult(result);
    }

    /** For tests: the resultCode that the next pay answers. */
    public static void setNextResultCode(String resultCode) {
        nextResultCode = resultCode;
    }

    /** For tests: the order map of the last pay, or null. */
    public static Map<String, String> lastPayInfo() {
        return lastPayInfo;
    }
}

package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask: payV2 answers with the result map that Alipay gives
 * (resultStatus, result, memo). It answers "6001" (cancelled) unless a test set the next answer,
 * and keeps the order info it was given. Like the real call, it blocks while the user is still in
 * the pay app: a test holds the answers back until it releases them.
 */
public class PayTask {

    private static volatile String nextStatus;
    private static volatile String nextMemo;
    private static volatile RuntimeException nextError;
    private static volatile String lastOrderInfo;
    private static final Object LOCK = new Object();
    private static boolean held;

    public PayTask(Activity activity) {
    }

    /**
     * The Activity given to the constructor and `showPayLoading` are ignored, and no Alipay page
     * opens; the real `payV2` shows Alipay's pay screen and returns after the user leaves it.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        synchronized (LOCK) {
            while (held) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        RuntimeException error = nextError;
        String status = nextStatus == null ? "6001" : nextStatus;
        String memo = nextMemo == null ? "" : nextMemo;
        nextError = null;
        nextStatus = null;
        nextMemo = null;
        if (error != null) {
            throw error;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", memo);
        return result;
    }

    /** Sets the status and memo of the next payV2 answer only. */
    public static void setNextAnswer(String status, String memo) {
        nextStatus = status;
        nextMemo = memo;
    }

    /** Makes the next payV2 call throw this error. */
    public static void setNextError(RuntimeException error) {
        nextError = error;
    }

    /** While held, payV2 waits; releasing lets the waiting calls answer. */
    public static void hold(boolean hold) {
        synchronized (LOCK) {
            held = hold;
            LOCK.notifyAll();
        }
    }

    /** The order info of the last payV2 call. */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }
}

/*
 * Keeps one process-wide reporter, created lazily by double-checked locking on a volatile field.
 * It forwards every result to the single listener set last; a new listener replaces the old one.
 */
package com.baidu.poly3.core.result;

/**
 * Hands each result of the cashier's flows to the listener that the host registered.
 */
public class PayResultReporter {

    private static volatile PayResultReporter instance = null;

    private volatile ResultListener listener;

    /**
     * Registered by the host; it receives every result.
     */
    public interface ResultListener {
        void onResult(int result, int code, String msg, String extra);
    }

    private PayResultReporter() {
    }

    public static PayResultReporter getInstance() {
        if (instance == null) {
            synchronized (PayResultReporter.class) {
                if (instance == null) {
                    instance = new PayResultReporter();
                }
            }
        }
        return instance;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Without a registered listener the result is dropped.
     */
    public void report(int result, int code, String msg, String extra) {
        // Read once into a local, so a concurrent setListener(null) between the check and the call
        // cannot cause a NullPointerException.
        ResultListener resultListener = listener;
        if (resultListener != null) {
            resultListener.onResult(result, code, msg, extra);
        }
    }
}

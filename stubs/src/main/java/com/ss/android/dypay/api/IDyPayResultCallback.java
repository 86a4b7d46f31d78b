package com.ss.android.dypay.api;

import java.util.Map;

/**
 * Stand-in for the pay client's result callback: one result map with a "resultCode".
 */
public interface IDyPayResultCallback {
    void onResult(Map<String, String> result);
}

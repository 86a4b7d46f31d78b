/*
 * Uploads commission records as a single form field. It goes through the same executor choice as
 * PolyApi, so BDTLS is used when the host offers it.
 */
package com.baidu.poly3.http.api;

import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.settle.SettleResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;

/**
 * Sends the cached commission records to the cashier server.
 */
public class SettleApi {

    private SettleApi() {
    }

    /**
     * The listener hears 0 with the answer on success, 1 with the error text on failure.
     */
    public static void uploadCommissionRecords(JSONArray records, final SettleResultListener listener) {
        String body;
        try {
            // The whole array is serialized to JSON text and encoded as one value; for example
            // [1,2] becomes records=%5B1%2C2%5D.
            body = "records=" + URLEncoder.encode(records.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The fallback sends the JSON text without encoding.
            body = "records=" + records;
        }
        PolyApi.getExecutor().execute(new PolyRequestConfig(UrlUtil.getServerUrl() + "/commission/upload", body), new StringCallBack() {
            @Override
            public void onSuccess(String response, int code) {
                listener.onResult(0, response);
            }

            @Override
            public void onError(Throwable error, int code, String message) {
                listener.onResult(1, message);
            }
        });
    }
}

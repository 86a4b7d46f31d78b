/*
 * Every public method differs only in path, params and callback, and each one goes through post.
 * post builds an url-encoded body, picks an executor at call time and wraps the caller's callback.
 * JsonCallBack turns the text into JSON, while openSign looks only at the status code. The server
 * url is read from UrlUtil on every call.
 */
package com.baidu.poly3.http.api;

import android.os.Bundle;

import com.baidu.poly3.R;
import com.baidu.poly3.app.AbilityProvider;
import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.net.BdtlsRequestHandler;
import com.baidu.poly3.net.HttpRequester;
import com.baidu.poly3.net.RequestExecutor;
import com.baidu.poly3.util.param.PolyParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cashier server's requests. Each one posts the order's user params as a form to its own path
 * and hands the answer, parsed as JSON, to the callback on the main thread.
 */
public class PolyApi {
    private static volatile PolyApi instance;

    private PolyApi() {
    }

    /**
     * Double-checked locking on a volatile field yields one shared instance; it holds no state.
     */
    public static PolyApi getInstance() {
        if (instance == null) {
            synchronized (PolyApi.class) {
                if (instance == null) {
                    instance = new PolyApi();
                }
            }
        }
        return instance;
    }

    public void sign(PolyParam param, Callback<JSONObject> callback) {
        post("/sign", param.getUserParams(), null, new JsonCallBack(callback));
    }

    public void queryChannels(PolyParam param, Callback<JSONObject> callback) {
        post("/sign/channels", param.getUserParams(), null, new JsonCallBack(callback));
    }

    public void querySignInfo(PolyParam param, Callback<JSONObject> callback) {
        post("/sign/info", param.getUserParams(), null, new JsonCallBack(callback));
    }

    /**
     * Hands on the answer's HTTP status code.
     */
    public void openSign(Bundle params, final Callback<Integer> callback) {
        // The body text is ignored: a 200 answer, for example, reaches the callback as
        // onSuccess(200) whatever its content.
        post("/sign/open", params, null, new StringCallBack() {
            @Override
            public void onSuccess(String response, int code) {
                callback.onSuccess(code);
            }

            @Override
            public void onError(Throwable error, int code, String message) {
                callback.onError(error, code, message);
            }
        });
    }

    public void querySignStatus(Bundle userParams, Callback<JSONObject> callback) {
        post("/sign/status", userParams, null, new JsonCallBack(callback));
    }

    public void requestChannels(Bundle userParams, boolean isInner, Callback<JSONObject> callback) {
        // The flag travels as form field value 1 or 0, which post appends after the params.
        post("/channels", userParams, "isInner=" + (isInner ? 1 : 0), new JsonCallBack(callback));
    }

    public void queryOrderStatus(Bundle userParams, Callback<JSONObject> callback) {
        post("/order/status", userParams, null, new JsonCallBack(callback));
    }

    public void requestPayInfo(Bundle userParams, Callback<JSONObject> callback) {
        post("/pay/info", userParams, null, new JsonCallBack(callback));
    }

    public void riskVerify(Bundle verifyParams, Callback<JSONObject> callback) {
        post("/risk/verify", verifyParams, null, new JsonCallBack(callback));
    }

    private static void post(String path, Bundle params, String extraField, StringCallBack callBack) {
        String body = formOf(params);
        if (extraField != null) {
            // For example, params {a=1} with "isInner=0" give "a=1&isInner=0", and empty params
            // give "isInner=0" with no leading "&". The extra field is appended as given, without
            // encoding.
            body = body.isEmpty() ? extraField : body + "&" + extraField;
        }
        // If no server url was set, the url is the bare path, since UrlUtil starts from an empty
        // string.
        getExecutor().execute(new PolyRequestConfig(UrlUtil.getServerUrl() + path, body), callBack);
    }

    /**
     * The host's BDTLS channel when it handed one in, plain HTTP otherwise.
     */
    static RequestExecutor getExecutor() {
        // Checked on every request, so a provider handed in after the first request still takes
        // effect; a new executor is created each time.
        AbilityProvider provider = AppContext.getAbilityProvider();
        if (provider != null && provider.getBdtlsAbility() != null) {
            return new BdtlsRequestHandler();
        }
        return new HttpRequester();
    }

    /**
     * Each value becomes text through String.valueOf, so a null value is sent as "null". Key order
     * follows the Bundle's key set, and null params give "".
     */
    static String formOf(Bundle params) {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(encode(key)).append('=').append(encode(String.valueOf(params.get(key))));
            }
        }
        return form.toString();
    }

    private static String encode(String text) {
        try {
            // Encodes in form style: spaces become "+" and non-ASCII characters become UTF-8
            // percent escapes.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Parses the answer as a JSON object; an answer that is not one is an error.
     */
    private static class JsonCallBack extends StringCallBack {
        private final Callback<JSONObject> callback;

        JsonCallBack(Callback<JSONObject> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String response, int code) {
            JSONObject result;
            try {
                result = new JSONObject(response);
            } catch (JSONException e) {
                // Needs the context stored by SdkInitializer.init to load the error text; the
                // callback gets the JSON exception together with the HTTP code.
                callback.onError(e, code, AppContext.getContext().getResources().getString(R.string.poly_error_tips));
                return;
            }
            callback.onSuccess(result);
        }

        @Override
        public void onError(Throwable error, int code, String message) {
            // Transport errors pass straight through with their code and message.
            callback.onError(error, code, message);
        }
    }
}

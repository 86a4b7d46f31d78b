/*
 * Base for raw text answers that come with the HTTP code; subclasses must implement both outcomes.
 */
package com.baidu.poly3.http.net.callback;

/**
 * Text answer of one request.
 */
public abstract class StringCallBack {

    public abstract void onSuccess(String response, int code);

    public abstract void onError(Throwable error, int code, String message);

    /**
     * The text handed to onSuccess, made from the response body on the request's thread.
     */
    public String parseResponse(String url, boolean isEncrypt, String body) {
        // The default returns the body unchanged and ignores url and isEncrypt.
        return body;
    }
}

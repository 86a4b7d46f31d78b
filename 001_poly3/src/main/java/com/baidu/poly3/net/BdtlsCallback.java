/*
 * Moves the results of a BDTLS request to the main thread. It posts SuccessCallbackTask or
 * ErrorCallbackTask through the request handler's main-looper handler, and those tasks call the
 * caller's callback.
 */
package com.baidu.poly3.net;

import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;

class BdtlsCallback extends StringCallBack {
    /**
     * The config is kept so the error path can report the request url.
     */
    final PolyRequestConfig config;
    final StringCallBack delegate;
    final BdtlsRequestHandler requestHandler;

    BdtlsCallback(BdtlsRequestHandler bdtlsRequestHandler, StringCallBack stringCallBack, PolyRequestConfig polyRequestConfig) {
        this.requestHandler = bdtlsRequestHandler;
        this.delegate = stringCallBack;
        this.config = polyRequestConfig;
    }

    @Override // com.baidu.poly3.http.net.callback.StringCallBack
    public void onSuccess(String response, int code) {
        // With no delegate there is nobody to tell, so the result is dropped. Otherwise this
        // returns at once and the delegate runs later on the main looper.
        if (this.delegate != null && this.requestHandler.mainHandler != null) {
            this.requestHandler.mainHandler.post(new SuccessCallbackTask(this, response, code));
        }
    }

    @Override // com.baidu.poly3.http.net.callback.StringCallBack
    public void onError(Throwable error, int code, String message) {
        if (this.delegate != null && this.requestHandler.mainHandler != null) {
            this.requestHandler.mainHandler.post(new ErrorCallbackTask(this, error, code, message));
        }
    }
}

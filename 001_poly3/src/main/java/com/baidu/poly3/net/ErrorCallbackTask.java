/*
 * Runs on the main thread for a failed BDTLS request. It reports the failure with the request url
 * and the formatted error, then hands the original error, code and message to the caller's
 * callback.
 */
package com.baidu.poly3.net;

import com.baidu.poly3.core.error.ErrorFormatter;
import com.baidu.poly3.http.net.PolyRequestConfig;

class ErrorCallbackTask implements Runnable {
    final int code;
    final Throwable error;
    final String message;
    final BdtlsCallback parent;

    ErrorCallbackTask(BdtlsCallback bdtlsCallback, Throwable error, int code, String message) {
        this.parent = bdtlsCallback;
        this.error = error;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // The report is made before the delegate runs, so it is already sent even if the delegate
        // throws.
        PolyRequestConfig.uploadBdtlsEvent(this.parent.config.getUrl(), "", new ErrorFormatter(this.error).format());
        this.parent.delegate.onError(this.error, this.code, this.message);
    }
}

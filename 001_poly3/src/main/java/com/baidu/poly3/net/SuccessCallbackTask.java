/*
 * Runnable that hands a response and its code to a BdtlsCallback's delegate, passing the text
 * through that callback's requestHandler emptyIfNull first.
 */
package com.baidu.poly3.net;

class SuccessCallbackTask implements Runnable {
    final int code;
    final String response;
    final BdtlsCallback parent;

    SuccessCallbackTask(BdtlsCallback bdtlsCallback, String response, int code) {
        this.parent = bdtlsCallback;
        this.response = response;
        this.code = code;
    }

    @Override
    public void run() {
        this.parent.delegate.onSuccess(this.parent.requestHandler.emptyIfNull(this.response), this.code);
    }
}

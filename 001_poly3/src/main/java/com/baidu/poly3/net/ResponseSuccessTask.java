/*
 * Runnable that hands a request's response text and status code to the callback of the
 * HttpRequestTask it was made for.
 */
package com.baidu.poly3.net;

class ResponseSuccessTask implements Runnable {
    final int code;
    final String response;
    final HttpRequestTask parent;

    ResponseSuccessTask(HttpRequestTask httpRequestTask, String response, int code) {
        this.parent = httpRequestTask;
        this.response = response;
        this.code = code;
    }

    @Override
    public void run() {
        this.parent.callback.onSuccess(this.response, this.code);
    }
}

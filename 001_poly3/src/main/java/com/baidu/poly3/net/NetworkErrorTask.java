/*
 * Main-thread delivery of a throwable caught during an HTTP request: the original throwable
 * reaches the callback with code -1000 and the poly_error_tips text.
 */
package com.baidu.poly3.net;

import com.baidu.poly3.R;
import com.baidu.poly3.app.AppContext;

class NetworkErrorTask implements Runnable {
    final Throwable error;
    final HttpRequestTask parent;

    NetworkErrorTask(HttpRequestTask httpRequestTask, Throwable error) {
        this.parent = httpRequestTask;
        this.error = error;
    }

    @Override
    public void run() {
        // The callback is not checked here because HttpRequestTask posts this task only when it
        // has one.
        this.parent.callback.onError(this.error, -1000, AppContext.getContext().getResources().getString(R.string.poly_error_tips));
    }
}

/*
 * Calls LoadingView.handleTimeout for messages whose what is 1 and ignores all others; returning
 * false lets the Handler's own handleMessage still run.
 */
package com.baidu.poly3.widget.autosign;

import android.os.Handler;
import android.os.Message;

class LoadingMessageHandler implements Handler.Callback {

    final LoadingView loadingView;

    @Override
    public boolean handleMessage(Message msg) {
        if (1 == msg.what) {
            loadingView.handleTimeout();
        }
        return false;
    }

    LoadingMessageHandler(LoadingView loadingView) {
        this.loadingView = loadingView;
    }
}

/*
 * Handler callback for the skeleton loading view. A message whose what equals the view's
 * loadMessageId starts one move animation and is consumed. Any other message returns false, so the
 * Handler handles it itself.
 */
package com.baidu.poly3.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 starts one sweep of the skeleton's light band.
 */
class LoadingHandlerCallback implements Handler.Callback {
    final SkeletonScreenLoadingView loadingView;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == loadingView.loadMessageId) {
            loadingView.startMoveAnimation();
            return true;
        }
        return false;
    }

    LoadingHandlerCallback(SkeletonScreenLoadingView loadingView) {
        this.loadingView = loadingView;
    }
}

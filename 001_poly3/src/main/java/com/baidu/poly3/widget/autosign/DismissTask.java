/*
 * Finishes the page only when the view's context is itself an Activity. With any other context,
 * such as a wrapper, the run does nothing.
 */
package com.baidu.poly3.widget.autosign;

import android.app.Activity;

/**
 * Posted by dismissAndReport; ends the hosting page once the sheet has left.
 */
class DismissTask implements Runnable {

    final AutoSignView autoSignView;

    @Override
    public void run() {
        if (autoSignView.getContext() instanceof Activity) {
            ((Activity) autoSignView.getContext()).finish();
        }
    }

    DismissTask(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }
}

/*
 * Runs after detach's 240 ms delay. It plays the slide-out animation and removes AutoSignView from
 * its parent only when that parent is a ViewGroup, so an already-removed view is left alone.
 */
package com.baidu.poly3.widget.autosign;

import android.view.ViewGroup;

class RemoveViewTask implements Runnable {

    final AutoSignView autoSignView;

    @Override
    public void run() {
        if (autoSignView.getParent() instanceof ViewGroup) {
            autoSignView.startAnimation(autoSignView.slideOutAnim);
            ((ViewGroup) autoSignView.getParent()).removeView(autoSignView);
        }
    }

    RemoveViewTask(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }
}

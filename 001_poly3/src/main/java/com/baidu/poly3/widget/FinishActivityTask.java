/*
 * Runnable that makes the activity's resultLayout visible when run. It changes a view, so it must
 * run on the main thread.
 */
package com.baidu.poly3.widget;

import android.view.View;

/**
 * Shows the success notice; its button then closes the page.
 */
class FinishActivityTask implements Runnable {
    final AgreeNoPwdPayAuthActivity activity;

    FinishActivityTask(AgreeNoPwdPayAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resultLayout.setVisibility(View.VISIBLE);
    }
}

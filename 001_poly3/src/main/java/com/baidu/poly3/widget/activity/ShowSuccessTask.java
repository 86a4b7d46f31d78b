/*
 * Hides the sign panel and shows the success panel; posted to the UI thread when the Alipay result
 * code is 0.
 */
package com.baidu.poly3.widget.activity;

import android.view.View;

class ShowSuccessTask implements Runnable {
    final PolyApplySignActivity activity;

    ShowSuccessTask(PolyApplySignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getSignView().setVisibility(View.GONE);
        activity.getSuccessView().setVisibility(View.VISIBLE);
    }
}

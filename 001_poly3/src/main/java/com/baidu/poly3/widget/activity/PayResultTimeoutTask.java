/*
 * Runs shortly after the activity restarts and finishes it with error 1002 if the Alipay flag
 * shows no result came back.
 */
package com.baidu.poly3.widget.activity;

class PayResultTimeoutTask implements Runnable {
    final PolyApplySignActivity activity;

    PayResultTimeoutTask(PolyApplySignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isAliPayErrorClose()) {
            activity.finishWithResult(1, 1002, "ali pay not result");
        }
    }
}

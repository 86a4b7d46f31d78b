/*
 * Posted when authorization returns the cancel code. It hides the sign view and ends the flow as
 * user cancel with error 1000.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

class SignCancelRunnable implements Runnable {
    final ApplySignDialog dialog;

    SignCancelRunnable(ApplySignDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.getApplySignView().setVisibility(View.GONE);
        dialog.finishWithResult(1, 1000, "user cancel");
    }
}

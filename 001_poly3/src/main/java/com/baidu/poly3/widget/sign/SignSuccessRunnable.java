/*
 * Posted after successful authorization. It swaps the sign view for the success view and does not
 * end the flow itself.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

class SignSuccessRunnable implements Runnable {
    final ApplySignDialog dialog;

    SignSuccessRunnable(ApplySignDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.getApplySignView().setVisibility(View.GONE);
        dialog.getSuccessView().setVisibility(View.VISIBLE);
    }
}

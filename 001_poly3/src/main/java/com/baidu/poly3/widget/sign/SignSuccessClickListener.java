/*
 * Holds the sign dialog and finishes it with code 0, error 0 and a fixed message whose leading
 * spaces are kept.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

/**
 * Confirm button of the success panel: ends the flow as signed.
 */
class SignSuccessClickListener implements View.OnClickListener {
    final ApplySignDialog dialog;

    SignSuccessClickListener(ApplySignDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.finishWithResult(0, 0, "  sign success ali");
    }
}

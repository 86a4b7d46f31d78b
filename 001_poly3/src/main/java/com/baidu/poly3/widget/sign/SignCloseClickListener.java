/*
 * Holds the sign dialog and, on each click, calls its finishWithResult with code 1 and the message
 * "user cancel".
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

/**
 * Close icon of the sign panel: ends the flow as the user's cancel, with error 1000.
 */
class SignCloseClickListener implements View.OnClickListener {
    final ApplySignDialog dialog;

    SignCloseClickListener(ApplySignDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.finishWithResult(1, 1000, "user cancel");
    }
}

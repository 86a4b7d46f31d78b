/*
 * Click listener that holds the sign activity and, on each click, calls its finishWithResult with
 * 1, error 1000 and "user cancel".
 */
package com.baidu.poly3.widget.activity;

import android.view.View;

/**
 * Close icon of the sign view: ends the flow as the user's cancel.
 */
class CloseSignClickListener implements View.OnClickListener {
    final PolyApplySignActivity activity;

    CloseSignClickListener(PolyApplySignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithResult(1, 1000, "user cancel");
    }
}

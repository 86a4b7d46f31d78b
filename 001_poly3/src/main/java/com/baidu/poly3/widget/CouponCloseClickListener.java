/*
 * Click listener that reports no selection to the chooseListener, if one is set, before
 * dismissing, so the listener runs while the dialog is still shown.
 */
package com.baidu.poly3.widget;

import android.view.View;

/**
 * The close icon hands "no choice" to the dialog's listener and closes the dialog.
 */
class CouponCloseClickListener implements View.OnClickListener {
    final CouponListDialog dialog;

    @Override
    public void onClick(View v) {
        if (dialog.chooseListener != null) {
            dialog.chooseListener.onSelectedResult(false, null);
        }
        dialog.dismiss();
    }

    CouponCloseClickListener(CouponListDialog dialog) {
        this.dialog = dialog;
    }
}

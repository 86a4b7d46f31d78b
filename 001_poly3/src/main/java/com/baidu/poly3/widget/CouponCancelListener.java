/*
 * Cancel listener that reports no selection to the CouponListDialog's chooseListener, if one is
 * set; a cancel already dismisses the dialog, so it does not call dismiss.
 */
package com.baidu.poly3.widget;

import android.content.DialogInterface;

/**
 * Back or an outside touch hands "no choice" to the dialog's listener.
 */
class CouponCancelListener implements DialogInterface.OnCancelListener {
    final CouponListDialog dialog;

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (dialog.chooseListener != null) {
            dialog.chooseListener.onSelectedResult(false, null);
        }
    }

    CouponCancelListener(CouponListDialog dialog) {
        this.dialog = dialog;
    }
}

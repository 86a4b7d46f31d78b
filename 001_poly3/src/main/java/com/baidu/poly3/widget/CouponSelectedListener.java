/*
 * Passes a CouponListView selection on to its CouponListDialog. The picked item goes to the
 * dialog's chooseListener when one is set, and the dialog is dismissed in either case.
 */
package com.baidu.poly3.widget;

import com.baidu.poly3.widget.coupon.CouponEntity;
import com.baidu.poly3.widget.coupon.CouponListView;

/**
 * Hands the chosen coupon to the dialog's listener and closes the dialog.
 */
class CouponSelectedListener implements CouponListView.OnCouponSelectedListener {
    final CouponListDialog dialog;

    @Override
    public void onCouponSelected(CouponEntity.CouponItem item) {
        if (dialog.chooseListener != null) {
            dialog.chooseListener.onSelectedResult(true, item);
        }
        dialog.dismiss();
    }

    CouponSelectedListener(CouponListDialog dialog) {
        this.dialog = dialog;
    }
}

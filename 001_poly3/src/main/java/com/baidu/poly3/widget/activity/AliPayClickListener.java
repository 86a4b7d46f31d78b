/*
 * Starts the Alipay sign flow on a button tap: the sign view is marked as submitting, then the
 * activity launches authorization.
 */
package com.baidu.poly3.widget.activity;

import android.view.View;

class AliPayClickListener implements View.OnClickListener {
    final PolyApplySignActivity activity;

    AliPayClickListener(PolyApplySignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getSignView().setSubmitting(true);
        activity.startAliPayAuth();
    }
}

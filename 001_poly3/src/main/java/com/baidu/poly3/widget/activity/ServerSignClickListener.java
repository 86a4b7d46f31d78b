/*
 * Handles the sign button in server mode: the sign view's submitting state is set to false, then
 * the activity sends openSign.
 */
package com.baidu.poly3.widget.activity;

import android.view.View;

class ServerSignClickListener implements View.OnClickListener {
    final PolyApplySignActivity activity;

    ServerSignClickListener(PolyApplySignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getSignView().setSubmitting(false);
        activity.requestOpenSign();
    }
}

/*
 * Agree button handler: reports event 201, switches the sign view to its submitting state, then
 * starts the channel authorization through the dialog.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

class SignAgreeClickListener implements View.OnClickListener {
    final ApplySignDialog dialog;

    SignAgreeClickListener(ApplySignDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        StatisticsReporter.report(new StatisticsEvent("201").put("type", 1));
        dialog.getApplySignView().setSubmitting(true);
        dialog.startAliAuth();
    }
}

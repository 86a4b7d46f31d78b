/*
 * Order matters here. The statistics event is sent first, and the view is locked before submitSign
 * starts the confirm request, so the panel is already locked while the request is pending.
 */
package com.baidu.poly3.widget.sign;

import android.view.View;

import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

/**
 * Handler for every other sign type. It reports event 201, locks the panel, then confirms the sign
 * with the server.
 */
class SignSubmitClickListener implements View.OnClickListener {
    final ApplySignDialog dialog;

    SignSubmitClickListener(ApplySignDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        StatisticsReporter.report(new StatisticsEvent("201").put("type", 1));
        // Passing false leaves the close icon unclickable while the confirm request is pending.
        dialog.getApplySignView().setSubmitting(false);
        dialog.submitSign();
    }
}

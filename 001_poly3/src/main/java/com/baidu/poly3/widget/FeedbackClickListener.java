/*
 * Handles a click on the feedback dialog button. It closes the dialog, reports a statistics event,
 * opens the feedback URL in a web view activity when one is set, and then ends the payment held by
 * the activity.
 */
package com.baidu.poly3.widget;

import android.app.Dialog;
import android.text.TextUtils;

import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.widget.activity.PolyWebViewActivity;

class FeedbackClickListener implements CommonDialog.OnButtonClinckListener {
    final FeedbackButtonEntity entity;

    FeedbackClickListener(FeedbackButtonEntity entity) {
        this.entity = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        //点击问题反馈上报
        StatisticsReporter.report(new StatisticsEvent("232"));

        if (!TextUtils.isEmpty(entity.feedbackUrl)) {
            entity.activity.startActivity(PolyWebViewActivity.createIntent(entity.activity, entity.feedbackUrl));
        }
        // The payment is ended whether or not a feedback page was opened; a null controller skips
        // both calls.
        if (entity.activity.payController != null) {
            entity.activity.payController.finishPay();
            entity.activity.payController.setPayFinished(true);
        }
    }
}

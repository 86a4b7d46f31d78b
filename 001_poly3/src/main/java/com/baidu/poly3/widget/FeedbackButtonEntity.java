/*
 * Supplies a dialog button with a fixed problem-feedback label, keeping the activity and feedback
 * URL that the click listener it builds on each request reads.
 */
package com.baidu.poly3.widget;

class FeedbackButtonEntity extends CommonDialog.ButtonViewEntity {
    final PolyActivity activity;
    final String feedbackUrl;

    FeedbackButtonEntity(PolyActivity activity, String feedbackUrl) {
        this.activity = activity;
        this.feedbackUrl = feedbackUrl;
    }

    @Override
    public String getButtonText() {
        return "问题反馈";
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new FeedbackClickListener(this);
    }
}

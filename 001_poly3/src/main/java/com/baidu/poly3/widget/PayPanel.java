/*
 * Owns the cashier page's loading tip and its single payment result. showResult stores the result,
 * message, status code and extra, then either shows the feedback dialog for a failure or calls
 * finishPay. finishPay reports the stored values and finishes the activity. payFinished then
 * blocks any second result.
 */
package com.baidu.poly3.widget;

import android.text.TextUtils;

import com.baidu.poly3.core.result.PayResultReporter;
import com.baidu.poly3.util.Logger;

/**
 * The cashier's panel on PolyActivity: a TipView for loading, and the one result of the payment,
 * which goes to the host through PayResultReporter before the page closes.
 */
public class PayPanel {

    private final PolyActivity activity;

    private final TipView tipView;

    private boolean retryable;

    /**
     * Set only after a result has been reported. The feedback-dialog path leaves it false, so a
     * later showResult is still accepted.
     */
    private boolean payFinished;

    private int result;

    private String msg;

    private String statusCode;

    private String extra;

    public PayPanel(PolyActivity activity, TipView tipView) {
        this.activity = activity;
        this.tipView = tipView;
    }

    public void showLoading(String text) {
        tipView.showLoading(text);
    }

    public void hideLoading() {
        tipView.hide();
    }

    /**
     * A finished payment shows no second result. A failure (3) with a feedback address first
     * offers the feedback dialog, whose click ends the payment; any other result ends it at once.
     */
    public void showResult(int result, String msg, String statusCode, String feedbackUrl, String extra,
                           String payChannel) {
        Logger.info("PayPanel#showResult->" + result + " " + payChannel);
        if (payFinished) {
            return;
        }
        hideLoading();
        this.result = result;
        this.msg = msg;
        this.statusCode = statusCode;
        this.extra = extra;
        // Example: result 3 with an empty feedbackUrl, as the pay-info error path sends, skips the
        // dialog and reports at once.
        if (result == 3 && !TextUtils.isEmpty(feedbackUrl)) {
            CommonDialog dialog = new CommonDialog.Builder()
                .setTitleText("支付失败")
                .setSingleButtonEntity(new FeedbackButtonEntity(activity, feedbackUrl))
                .build(activity);
            dialog.setCancelable(false);
            dialog.show();
            return;
        }
        finishPay();
        setPayFinished(true);
    }

    /**
     * Hands the kept result to the host and closes the panel.
     */
    public void finishPay() {
        // statusCode must hold a decimal integer, because Integer.parseInt throws otherwise.
        // Before any showResult it is null, so this line throws. The shown callers pass "0".
        PayResultReporter.getInstance().report(result, Integer.parseInt(statusCode), msg, extra);
        close();
    }

    public void setPayFinished(boolean payFinished) {
        this.payFinished = payFinished;
    }

    public void close() {
        hideLoading();
        activity.finish();
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }
}

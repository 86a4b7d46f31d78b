/*
 * Runs the risk check that the cashier server asks for before a payment. show reads the risk
 * answer and opens a dialog whose buttons call back into startVerify, retryVerify or
 * startRedirectVerify. startVerify posts the saved params through PolyApi and routes the server's
 * riskStatus to onPassed, the RiskCallback or a retry dialog. verifyParams and redirectUrl are
 * written by show and read later by the buttons, so show must run before any of them.
 */
package com.baidu.poly3.controller;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyApi;
import com.baidu.poly3.pay.channel.PayChannelManager;
import com.baidu.poly3.widget.CommonDialog;
import com.baidu.poly3.widget.PayPanel;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Risk check that the cashier server asks for before a payment. Its "riskType" picks the dialog:
 * REDIRECT verifies on a web page, START and any other type verify with the server. A passed
 * check runs onPassed; a blocked one ends the payment as a risk error.
 */
public class RiskVerifyController {

    /**
     * The two outcomes of a check that end the payment.
     */
    public interface RiskCallback {
        void onRiskError(Activity activity);

        void onRiskRedirect(Activity activity, String redirectUrl);
    }

    /**
     * Shows the loading view and the final result for the whole check.
     */
    final PayPanel payPanel;

    /**
     * Set by each show from the risk's "verifyParams" and read by VerifyListener at click time;
     * after show it is never null, because a missing object gives an empty Bundle.
     */
    Bundle verifyParams;

    private final Runnable onPassed;

    private final RiskCallback riskCallback = new RiskCallbackImpl(this);

    private String redirectUrl;

    private String riskErrorMessage;

    public RiskVerifyController(PayPanel payPanel, Runnable onPassed) {
        this.payPanel = payPanel;
        this.onPassed = onPassed;
    }

    public void show(Activity activity, JSONObject risk) {
        // Saved before the dialog opens because the buttons read these fields only when clicked; a
        // missing "redirectUrl" becomes an empty string.
        verifyParams = toBundle(risk.optJSONObject("verifyParams"));
        redirectUrl = risk.optString("redirectUrl");
        CommonDialog.Builder builder = new CommonDialog.Builder()
            .setTitleText(risk.optString("title"))
            .setContentText(risk.optString("msg"));
        String riskType = risk.optString("riskType");
        if ("REDIRECT".equals(riskType)) {
            builder.setButtonEntity(new CancelButtonEntity(this), new VerifyRedirectButtonEntity(this, activity));
        } else if ("START".equals(riskType)) {
            builder.setButtonEntity(new CancelButtonEntity(this), new VerifyStartButtonEntity(this, activity));
        } else {
            builder.setButtonEntity(new CancelButtonEntity(this), new VerifyButtonEntity(this, activity));
        }
        CommonDialog dialog = builder.build(activity);
        // Not cancelable, so a back press does not close the dialog and the user has to pick a
        // button.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends the params to the server. "riskStatus" PASS goes on with the payment, BLOCK and
     * REDIRECT end it through the RiskCallback; any other answer or an error keeps its message
     * and offers a retry.
     */
    void startVerify(final Activity activity, Bundle params) {
        payPanel.showLoading("安全验证中");
        PolyApi.getInstance().riskVerify(params, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Both answers hide the loading view before acting, so the retry dialog or result
                // never appears with the loading view still up.
                payPanel.hideLoading();
                String riskStatus = result.optString("riskStatus");
                if ("PASS".equals(riskStatus)) {
                    onPassed.run();
                } else if ("BLOCK".equals(riskStatus)) {
                    riskCallback.onRiskError(activity);
                } else if ("REDIRECT".equals(riskStatus)) {
                    // This redirect url comes from the verify answer, not the one that show saved.
                    riskCallback.onRiskRedirect(activity, result.optString("redirectUrl"));
                } else {
                    // Any other status, including a missing one, is treated as a failure the user
                    // may retry; for example riskStatus "" leads here with the answer's "msg".
                    showRetryDialog(activity, result.optString("msg"));
                }
            }

            @Override
            public void onError(Throwable e, String msg) {
                payPanel.hideLoading();
                showRetryDialog(activity, msg);
            }
        });
    }

    void retryVerify(Activity activity) {
        // Sends the same params that show saved, so a retry repeats the first check unchanged.
        startVerify(activity, verifyParams);
    }

    void startRedirectVerify(Activity activity) {
        // Uses the url from the risk answer given to show, which is empty when that answer had
        // none.
        riskCallback.onRiskRedirect(activity, redirectUrl);
    }

    /**
     * Ends the payment as failed with this message.
     */
    void handleRiskError(Activity activity, String msg) {
        // Passes the pay channel that PayChannelManager currently holds along with the message.
        payPanel.showResult(3, msg, "0", "", null, PayChannelManager.getInstance().getPayChannel());
    }

    String getRiskErrorMessage() {
        return riskErrorMessage;
    }

    private void showRetryDialog(Activity activity, String msg) {
        // Kept so that getRiskErrorMessage can still return the last failure text after this
        // dialog closes.
        riskErrorMessage = msg;
        CommonDialog dialog = new CommonDialog.Builder()
            .setTitleText("验证失败")
            .setContentText(msg)
            .setButtonEntity(new AcknowledgeButtonEntity(this, activity), new RetryVerifyButtonEntity(this, activity))
            .build(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Copies each top-level key as a string: numbers or nested objects are stored as their JSON
     * text, and a null object gives an empty Bundle.
     */
    private static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, json.optString(key));
            }
        }
        return bundle;
    }
}

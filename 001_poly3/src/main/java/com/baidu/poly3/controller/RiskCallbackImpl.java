/*
 * Sends both risk outcomes to RiskVerifyController.handleRiskError with the same fixed message. A
 * redirect first opens its URL in PolyWebViewActivity.
 */
package com.baidu.poly3.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.poly3.widget.activity.PolyWebViewActivity;

class RiskCallbackImpl implements RiskVerifyController.RiskCallback {

    final RiskVerifyController controller;

    RiskCallbackImpl(RiskVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public void onRiskError(Activity activity) {
        controller.handleRiskError(activity, "risk error logic type factor block");
    }

    @Override
    public void onRiskRedirect(Activity activity, String redirectUrl) {
        // An empty or null URL skips opening the page, but the risk error is still reported below.
        if (!TextUtils.isEmpty(redirectUrl)) {
            activity.startActivity(PolyWebViewActivity.createIntent(activity, redirectUrl));
        }
        controller.handleRiskError(activity, "risk error logic type factor block");
    }
}

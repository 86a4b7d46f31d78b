/*
 * Button model for the retry option. Its listener calls retryVerify on the controller with the
 * stored activity and then dismisses the dialog.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class RetryVerifyButtonEntity extends CommonDialog.ButtonViewEntity {

    final RiskVerifyController controller;

    final Activity activity;

    RetryVerifyButtonEntity(RiskVerifyController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new RetryVerifyListener(this);
    }

    @Override
    public String getButtonText() {
        return "再次验证";
    }
}

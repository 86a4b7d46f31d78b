/*
 * Verify button whose listener starts the controller's redirect verification for the stored
 * activity and then dismisses the dialog. Its label matches the other two verify buttons.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class VerifyRedirectButtonEntity extends CommonDialog.ButtonViewEntity {

    final RiskVerifyController controller;

    final Activity activity;

    VerifyRedirectButtonEntity(RiskVerifyController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new VerifyRedirectListener(this);
    }

    @Override
    public String getButtonText() {
        return "去验证";
    }
}

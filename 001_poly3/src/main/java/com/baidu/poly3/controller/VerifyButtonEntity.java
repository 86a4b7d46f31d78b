/*
 * Verify button model holding the controller and the activity. Each getClickListener call creates
 * a fresh VerifyListener bound to this entity.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class VerifyButtonEntity extends CommonDialog.ButtonViewEntity {

    final RiskVerifyController controller;

    final Activity activity;

    VerifyButtonEntity(RiskVerifyController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new VerifyListener(this);
    }

    @Override
    public String getButtonText() {
        return "去验证";
    }
}

/*
 * Dialog button model whose AcknowledgeListener dismisses the dialog and then passes the
 * controller's risk error message to handleRiskError for the stored activity.
 */
package com.baidu.poly3.controller;

import android.app.Activity;

import com.baidu.poly3.widget.CommonDialog;

class AcknowledgeButtonEntity extends CommonDialog.ButtonViewEntity {

    final RiskVerifyController controller;

    final Activity activity;

    AcknowledgeButtonEntity(RiskVerifyController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new AcknowledgeListener(this);
    }

    @Override
    public String getButtonText() {
        return "我知道了";
    }
}

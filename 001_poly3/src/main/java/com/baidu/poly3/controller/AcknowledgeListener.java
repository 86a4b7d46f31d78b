/*
 * Click handler that closes the dialog first, then reports the controller's current risk error
 * message through handleRiskError using the owning entity's activity.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class AcknowledgeListener implements CommonDialog.OnButtonClinckListener {

    final AcknowledgeButtonEntity owner;

    AcknowledgeListener(AcknowledgeButtonEntity entity) {
        this.owner = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        owner.controller.handleRiskError(owner.activity, owner.controller.getRiskErrorMessage());
    }
}

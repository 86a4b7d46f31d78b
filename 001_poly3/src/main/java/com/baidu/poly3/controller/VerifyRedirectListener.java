/*
 * Click handler that calls startRedirectVerify with the owning entity's activity and then
 * dismisses, so verification starts before the dialog goes away.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class VerifyRedirectListener implements CommonDialog.OnButtonClinckListener {

    final VerifyRedirectButtonEntity owner;

    VerifyRedirectListener(VerifyRedirectButtonEntity entity) {
        this.owner = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        owner.controller.startRedirectVerify(owner.activity);
        dialog.dismiss();
    }
}

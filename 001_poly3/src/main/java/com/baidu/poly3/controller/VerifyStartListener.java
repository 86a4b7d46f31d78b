/*
 * Click handler that reads the controller's verifyParams field at click time, passes it to
 * startVerify for the owner's activity, and then dismisses the dialog.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class VerifyStartListener implements CommonDialog.OnButtonClinckListener {

    final VerifyStartButtonEntity owner;

    VerifyStartListener(VerifyStartButtonEntity entity) {
        this.owner = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        owner.controller.startVerify(owner.activity, owner.controller.verifyParams);
        dialog.dismiss();
    }
}

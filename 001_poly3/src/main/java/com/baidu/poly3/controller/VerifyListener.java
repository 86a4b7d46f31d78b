/*
 * Click handler for the verify button: it closes the dialog first, then starts the check with
 * whatever params the controller saved in its latest show.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class VerifyListener implements CommonDialog.OnButtonClinckListener {

    final VerifyButtonEntity owner;

    VerifyListener(VerifyButtonEntity entity) {
        this.owner = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        owner.controller.startVerify(owner.activity, owner.controller.verifyParams);
    }
}

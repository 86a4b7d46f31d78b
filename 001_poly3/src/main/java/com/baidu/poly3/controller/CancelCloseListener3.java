package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class CancelCloseListener3 implements CommonDialog.OnButtonClinckListener {

    final CancelButtonEntity3 owner;

    CancelCloseListener3(CancelButtonEntity3 entity) {
        this.owner = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        // Dialog always goes away; a null pay panel is skipped, otherwise closed and made
        // retryable.
        dialog.dismiss();
        if (owner.controller.payPanel != null) {
            owner.controller.payPanel.close();
            owner.controller.payPanel.setRetryable(true);
        }
    }
}

/*
 * Retry click handler that calls retryVerify for the owner's activity before dismissing, so the
 * retry starts while the dialog is still showing.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class RetryVerifyListener implements CommonDialog.OnButtonClinckListener {

    final RetryVerifyButtonEntity owner;

    RetryVerifyListener(RetryVerifyButtonEntity entity) {
        this.owner = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        owner.controller.retryVerify(owner.activity);
        dialog.dismiss();
    }
}

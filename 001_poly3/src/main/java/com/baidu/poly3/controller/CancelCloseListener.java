/*
 * Cancel click handler that always dismisses the dialog and touches the controller's pay panel
 * only when one is set.
 */
package com.baidu.poly3.controller;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

class CancelCloseListener implements CommonDialog.OnButtonClinckListener {

    final CancelButtonEntity owner;

    CancelCloseListener(CancelButtonEntity entity) {
        owner = entity;
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();

        // With no panel nothing more happens; otherwise setRetryable(true) runs right after close
        // on the same panel.
        if (owner.controller.payPanel != null) {
            owner.controller.payPanel.close();
            owner.controller.payPanel.setRetryable(true);
        }
    }
}

/*
 * Listener holding the sign view. It dismisses the dialog before finishWithResult runs with code
 * 2, error 30002 and an empty message, so the dialog is closed before the sheet ends.
 */
package com.baidu.poly3.widget.autosign;

import android.app.Dialog;

import com.baidu.poly3.widget.CommonDialog;

/**
 * Leave button of the retention dialog: closes the dialog and ends the sheet as the user's close.
 */
class StayDialogListener implements CommonDialog.OnButtonClinckListener {

    final AutoSignView autoSignView;

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
        autoSignView.finishWithResult(2, 30002, "");
    }

    StayDialogListener(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }
}

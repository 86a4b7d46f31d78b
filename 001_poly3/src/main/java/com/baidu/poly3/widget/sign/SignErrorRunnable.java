/*
 * A Runnable so it can be posted. Each run resets whatever ApplySignView the dialog returns at
 * that moment.
 */
package com.baidu.poly3.widget.sign;

/**
 * Puts the sign panel back after a network error so the user can try again.
 */
class SignErrorRunnable implements Runnable {
    final ApplySignDialog dialog;

    SignErrorRunnable(ApplySignDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.getApplySignView().reset();
    }
}

/*
 * Receives the WalletOrderChecker result for checkSignStatus, and both outcomes first dismiss the
 * "querying" toast. Success finishes with pay code 100002. Failure goes through finishOrFail with
 * type 1 and code 20003, which only restores the button when a panel exists.
 */
package com.baidu.poly3.widget.autosign;

import com.baidu.poly3.wallet.check.OrderCheckListener;

class SignQueryCallback implements OrderCheckListener {

    final AutoSignView autoSignView;

    @Override
    public void onCheckFail(String msg) {
        autoSignView.dismissToast();
        autoSignView.finishOrFail(1, 20003, "query sign error");
    }

    @Override
    public void onCheckSuccess() {
        this.autoSignView.dismissToast();
        this.autoSignView.finishWithCode(100002, "");
    }

    SignQueryCallback(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }
}

/*
 * Runnable that calls checkSignStatus on the view only when isAliPayErrorClose is true at the
 * moment it runs. Otherwise it does nothing.
 */
package com.baidu.poly3.widget.autosign;

class SignStatusCheckTask implements Runnable {

    final AutoSignView autoSignView;

    @Override
    public void run() {
        // Queries only if the Alipay flow returned no callback before this ran.
        if (autoSignView.isAliPayErrorClose()) {
            autoSignView.checkSignStatus();
        }
    }

    SignStatusCheckTask(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }
}

/*
 * Receives the wallet order check result for a panel on which handleLifeEvent showed a loading
 * view. Each callback hides that loading before showing a result or closing.
 */
package com.baidu.poly3.controller.event;

import com.baidu.poly3.pay.channel.PayChannelManager;
import com.baidu.poly3.wallet.check.OrderCheckListener;
import com.baidu.poly3.widget.PayPanel;

class OrderCheckCallback implements OrderCheckListener {

    final PayPanel payPanel;

    OrderCheckCallback(PayPanel payPanel) {
        this.payPanel = payPanel;
    }

    @Override
    public void onPaySuccess() {
        payPanel.hideLoading();
        payPanel.showResult(0, "支付成功#queryOrderStringSuccess", "0",
            "",
            null, PayChannelManager.getInstance().getPayChannel());
    }

    @Override
    public void onOrderQueried(String orderQueryString) {
        // On a queried order string, a half panel just closes, and any other panel type shows
        // result code 3 with the string appended to the message.
        boolean halfPay =
            LifeEventController.getInstance().isHalfPay();

        payPanel.hideLoading();
        if (halfPay) {
            payPanel.close();
        }
        else {
            payPanel.showResult(3, "支付失败#queryOrderStringSuccess:"
                                   + orderQueryString, "0", "",
                null, PayChannelManager.getInstance().getPayChannel());
        }
    }
}

/*
 * Handles the pay-status answer for LifeEventController by queueing the order check into the
 * controller's event pool; errors are only logged.
 */
package com.baidu.poly3.controller.event;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.util.Logger;

import org.json.JSONObject;

/**
 * Answer to checkPayStatus. An order that is not paid yet ("payStatus" other than 2) gets the
 * order check queued, once, for the page's next resume.
 */
class PayStatusCallback extends Callback<JSONObject> {

    final LifeEventController controller;

    PayStatusCallback(LifeEventController controller) {
        this.controller = controller;
    }

    @Override
    public void onSuccess(JSONObject result) {
        LifeEvent event = new LifeEvent("CHECK_PAY_ORDER_RESULT");
        // A missing "payStatus" reads as 0 and so counts as unpaid. For example 1 queues the check
        // and 2 does nothing, while a second unpaid answer finds the equal event already pooled
        // and adds nothing.
        if (result != null && 2 != result.optInt("payStatus", 0)
            && !controller.getEventPool().contains(event)) {
            controller.addEvent(event);
        }
    }

    @Override
    public void onError(Throwable e, String msg) {
        Logger.error("LifeEventController#checkPayStatus->" + msg, e);
    }
}

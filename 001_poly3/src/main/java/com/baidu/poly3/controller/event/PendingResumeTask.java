package com.baidu.poly3.controller.event;

import android.text.TextUtils;

import com.baidu.poly3.widget.PayPanel;

/**
 * Runs later on the main looper with the panel from the resume that posted it, reading controller
 * state at run time.
 */
class PendingResumeTask implements Runnable {

    final LifeEventController controller;

    final PayPanel panel;

    PendingResumeTask(LifeEventController controller, PayPanel payPanel) {
        this.controller = controller;
        this.panel = payPanel;
    }

    @Override
    public void run() {
        // only dispatch when the page came back to the foreground, not on its first resume
        if (TextUtils.equals("ON_RESUME", controller.currentEvent)
            && controller.resumeCount >= 2) {
            controller.dispatchPendingEvents(panel);
        }
    }
}

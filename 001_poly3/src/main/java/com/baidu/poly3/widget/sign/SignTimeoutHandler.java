/*
 * Main-thread timeout for openSign. Message 1, sent 5 s after submit, ends the flow with error
 * 1001 unless a reply already set done.
 */
package com.baidu.poly3.widget.sign;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.poly3.widget.toast.ToastUtil;

class SignTimeoutHandler extends Handler {
    final ApplySignDialog dialog;

    SignTimeoutHandler(ApplySignDialog dialog, Looper mainLooper) {
        super(mainLooper);
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        if (null == msg) {
            return;
        }
        if (dialog.isDone()) {
            return;
        }
        if (1 == msg.what) {
            // Setting done before finishing turns any later server reply into a no-op.
            dialog.setDone(true);
            ToastUtil.showSimple(dialog.getContext(), "网络不给力，请稍后查看结果");
            dialog.finishWithResult(1, 1001, " sign fail over time");
        }
    }
}

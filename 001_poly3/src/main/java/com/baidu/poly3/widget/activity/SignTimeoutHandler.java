/*
 * Ends server signing when message 1 arrives before either openSign callback. It sets done so a
 * late callback does nothing, shows a toast and finishes with 1/1001. If done is already set, the
 * message is ignored.
 */
package com.baidu.poly3.widget.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.poly3.widget.toast.ToastUtil;

class SignTimeoutHandler extends Handler {
    final PolyApplySignActivity activity;

    SignTimeoutHandler(PolyApplySignActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null || activity.isDone()) {
            return;
        }
        if (1 == msg.what) {
            activity.setDone(true);
            ToastUtil.showSimple(activity, "网络不给力，请稍后查看结果");
            activity.finishWithResult(1, 1001, " sign fail over time");
        }
    }
}

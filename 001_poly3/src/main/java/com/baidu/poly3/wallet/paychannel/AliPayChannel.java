/*
 * Starts an Alipay payment for an order string on a pool thread and reports the outcome on the
 * main thread to a ChannelPayCallback, as an integer code plus a StatusResult string. pay() checks
 * the input and stores the channel and callback in fields. It then submits a runnable that calls
 * the SDK and posts the result to a main-looper handler, which maps the status to a code. The
 * handler reads those fields when the result arrives, so a second pay() on the same instance
 * redirects where the first payment's result goes.
 */
package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.baidu.poly3.statistics.StabilityIndexKt;
import com.baidu.poly3.statistics.StatusResult;
import com.baidu.poly3.thread.ThreadPoolUtil;
import com.baidu.poly3.util.Logger;

import java.util.Map;

public class AliPayChannel {

    private static final int SDK_PAY_FLAG = 1;
    private ChannelPayCallback listener;
    private String payChannel;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper whatever thread the SDK returned on. Drops any other message
            // or posted runnable still queued on this handler before this result is delivered.
            handler.removeCallbacksAndMessages(null);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult aliPayResult = (AliPayResult) msg.obj;
                    aliPayResult.getResult();
                    String resultStatus = aliPayResult.getResultStatus();
                    String memo = aliPayResult.getMemo();
                    StatusResult statusResult = new StatusResult(resultStatus, memo);
                    // Status mapping: "9000" gives 0; "8000" gives 1 and also records a stability
                    // stat with the channel, status and memo; "6001" gives 2. "6002" and any other
                    // status, including null, give 3.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        listener.onResult(0, statusResult.toString());
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        StabilityIndexKt.statPayStatus(119101, "23", payChannel, resultStatus, memo);
                        listener.onResult(1, statusResult.toString());
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        listener.onResult(2, statusResult.toString());
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        listener.onResult(3, statusResult.toString());
                    } else {
                        listener.onResult(3, statusResult.toString());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private static final String KEY_ORDER_INFO = "orderInfo";

    public void pay(final Activity activity, final ChannelPayInfo data, final ChannelPayCallback callback) {

        // Missing data or payInfo fails at once with code 3 on the caller's thread, before any
        // listener is stored.
        if (data == null || data.payInfo == null) {
            callback.onResult(3, "ali pay info error");
            return;
        }
        payChannel = data.channel;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(activity);
                    // payV2 blocks until the SDK finishes, which is why this call runs on the pool
                    // thread rather than the main thread.
                    Map<String, String> result = alipay.payV2(data.payInfo.optString(KEY_ORDER_INFO), true);
                    AliPayResult aliPayResult = new AliPayResult(result);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = aliPayResult;
                    handler.sendMessage(msg);
                } catch (Throwable e) {
                    // SDK exceptions are reported as status "4000" with code 3, posted to the main
                    // thread like every other outcome.
                    if (listener != null) {
                        final StatusResult result = new StatusResult("4000", e.getMessage());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(3, result.toString());
                            }
                        });
                    }
                    Logger.error("AliPay Error", e);
                }
            }
        };
        // The listener is stored before the runnable is submitted, so the handler and the catch
        // block both see it once the worker starts.
        listener = callback;
        ThreadPoolUtil.execute(payRunnable);
    }
}

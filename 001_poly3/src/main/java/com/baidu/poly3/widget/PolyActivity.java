/*
 * Runs one payment on a cashier page. onCreate reads the PolyParam, initializes PayConfig with its
 * user params and asks the server for pay info. The reply goes either straight to pay or first
 * through RiskVerifyController, and pay hands a ChannelPayInfo to PayChannelManager. Every
 * outcome, including a failed request, ends in PayPanel.showResult. The lifecycle callbacks
 * forward the panel to LifeEventController.
 */
package com.baidu.poly3.widget;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.poly3.controller.RiskVerifyController;
import com.baidu.poly3.controller.event.LifeEvent;
import com.baidu.poly3.controller.event.LifeEventController;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyApi;
import com.baidu.poly3.pay.channel.PayChannelManager;
import com.baidu.poly3.pay.config.PayConfig;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.ChannelPayCallback;
import com.baidu.poly3.wallet.paychannel.ChannelPayInfo;

import org.json.JSONObject;

/**
 * The cashier page the host starts with a PolyParam ("key_bundle") whose user params hold the
 * order and the chosen channel. It asks the server for the channel's pay info, runs the risk check
 * when the answer asks for one, and pays through PayChannelManager.
 */
public class PolyActivity extends Activity {

    /**
     * Created in onCreate before any request, so every callback and lifecycle forward below finds
     * it set.
     */
    PayPanel payController;

    private Bundle userParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TipView tipView = new TipView(this);
        setContentView(tipView);
        payController = new PayPanel(this, tipView);

        // The cast and the getUserParams call assume the extra is present. If "key_bundle" is
        // missing, polyParam is null and onCreate throws.
        PolyParam polyParam = (PolyParam) getIntent().getParcelableExtra("key_bundle");
        userParams = polyParam.getUserParams();
        PayConfig.getInstance().init(userParams);
        LifeEventController.getInstance().onCreate();
        requestPayInfo();
    }

    private void requestPayInfo() {
        payController.showLoading("正在加载...");
        PolyApi.getInstance().requestPayInfo(userParams, new Callback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject result) {
                JSONObject risk = result.optJSONObject("risk");
                // With no "risk" object the page pays at once, and the loading tip stays up until
                // pay replaces its text.
                if (risk == null) {
                    pay(result);
                    return;
                }
                // The tip is hidden while the risk check shows. The Runnable keeps the same reply,
                // so pay runs with it only if the controller runs the Runnable.
                payController.hideLoading();
                new RiskVerifyController(payController, new Runnable() {
                    @Override
                    public void run() {
                        pay(result);
                    }
                }).show(PolyActivity.this, risk);
            }

            @Override
            public void onError(Throwable e, String msg) {
                // Code 3 with an empty feedback address and status "0": showResult skips the
                // feedback dialog, reports the failure and closes the page.
                payController.showResult(3, msg, "0", "", null, userParams.getString("chosenChannel"));
            }
        });
    }

    /**
     * The order check is queued before the pay app takes over, and dropped when a result comes
     * back; a page that resumes without one checks the order instead.
     */
    private void pay(JSONObject result) {
        // optString yields "" when the key is absent, and showResult treats that as no feedback
        // address.
        final String feedbackUrl = result.optString("feedbackUrl");
        ChannelPayInfo payInfo = new ChannelPayInfo(userParams.getString("chosenChannel"),
            result.optJSONObject("payInfo"));
        payController.showLoading("支付中");
        LifeEventController.getInstance().addEvent(new LifeEvent("CHECK_PAY_ORDER_RESULT"));
        PayChannelManager.getInstance().pay(this, payInfo, new ChannelPayCallback() {
            @Override
            public void onResult(int code, String msg) {
                // Removed before showResult, which may finish the page, so the queued check is
                // already gone by then.
                LifeEventController.getInstance().removeEvent("CHECK_PAY_ORDER_RESULT");
                payController.showResult(code, msg, "0", feedbackUrl, null,
                    PayChannelManager.getInstance().getPayChannel());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifeEventController.getInstance().onStart(payController);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeEventController.getInstance().onResume(payController);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifeEventController.getInstance().onPause(payController);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifeEventController.getInstance().onStop(payController);
    }
}

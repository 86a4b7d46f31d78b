/*
 * Shows a sign-up screen and drives signing through one of two paths. onCreate reads the PolyParam
 * and IChannelAuth extras, shows a loading toast and asks the server for sign info. The reply
 * fills payChannel, signInfo and signLogicType, and signLogicType decides what the sign button
 * does. One path launches the Alipay auth activity and waits for onActivityResult. The other calls
 * openSign with a five second timeout run by SignTimeoutHandler, and the done flag lets only the
 * first of callback or timeout act. Failures and successes report codes to PayResultReporter
 * before the activity finishes.
 */
package com.baidu.poly3.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.poly3.R;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyApi;
import com.baidu.poly3.core.result.PayResultReporter;
import com.baidu.poly3.util.InstallUtils;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.AgreeNoPwdPayAuthActivity;
import com.baidu.poly3.widget.sign.ApplySignSuccessView;
import com.baidu.poly3.widget.sign.ApplySignView;
import com.baidu.poly3.widget.toast.LoadingToast;
import com.baidu.poly3.widget.toast.LoadingToastHelper;
import com.baidu.poly3.widget.toast.ToastUtil;

import org.json.JSONObject;

/**
 * 签约注册 Activity
 * 功能：
 * 内容区域包含3个部分：
 * 1，用来覆盖收银台背景的灰色背景
 * 2，用来授权申请的页面
 * 3，用来授权成功的页面
 */
public class PolyApplySignActivity extends Activity {

    /**
     * Assigned in bindSignView or looked up lazily by getSignView, so listeners can reach it
     * before or after binding.
     */
    private ApplySignView signView;
    /**
     * Built on first use by getSuccessView, which sets its tip and button listener only at that
     * moment.
     */
    private ApplySignSuccessView successView;
    private LoadingToast loadingToast;
    private RelativeLayout contentView;
    /**
     * These three come from the sign-info reply and are non-empty whenever bindSignView has run.
     */
    private String payChannel;
    private String signInfo;
    private String signLogicType;

    /**
     * Created lazily by getHandler and set to null in onDestroy; a later getHandler call would
     * build a new one.
     */
    private Handler handler;

    private PolyParam payParam;

    /**
     * Cleared when an openSign request starts and set by whichever of its callbacks or the timeout
     * message comes first; the rest check it and do nothing.
     */
    private volatile boolean done = false;
    /**
     * True from the Alipay launch until an OK result arrives; if still true after a restart,
     * PayResultTimeoutTask ends with error 1002.
     */
    private volatile boolean aliPayErrorClose = false;

    /**
     * Taken from signSuccessTxt; stays null if the reply had no signPromptData.
     */
    private String successTip;
    private IChannelAuth channelAuth;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the Alipay request (code 2) with RESULT_OK is handled; any other result leaves the
        // flag set, so the restart check ends the activity.
        if (2 == requestCode && Activity.RESULT_OK == resultCode) {
            Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onActivityResult");
            setAliPayErrorClose(false);
            handleSignResult(data);
        }
    }

    /**
     * A missing channel auth reports code 1 with error 1000 and finishes; onCreate then stops
     * because isFinishing is true.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        payParam = (PolyParam) intent.getParcelableExtra("key_bundle");
        channelAuth = (IChannelAuth) intent.getSerializableExtra("key_auth_channel");
        if (channelAuth == null) {
            PayResultReporter.getInstance().report(1, 1000, "channel auth == null", null);
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        //屏蔽用户的back按键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poly_activity_apply_sign_ability);
        parseIntent();
        // finish() only marks the activity as finishing, so this return keeps initView and the
        // server request from running.
        if (isFinishing()) {
            return;
        }
        initView();
        requestSignInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("PolySign", PolyApplySignActivity.class.getSimpleName() + ":onRestart");
        // onActivityResult is delivered just before onResume, after onRestart, so the 200 ms delay
        // lets it clear the flag before the check runs.
        getSuccessView().postDelayed(new PayResultTimeoutTask(this), 200);
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setAliPayErrorClose(boolean aliPayErrorClose) {
        this.aliPayErrorClose = aliPayErrorClose;
    }

    public boolean isDone() {
        return done;
    }

    public boolean isAliPayErrorClose() {
        return aliPayErrorClose;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info("PolySign:" + PolyApplySignActivity.class.getSimpleName() + ":onDestroy");
        // Drops a pending timeout so it cannot finish an activity that is already destroyed.
        getHandler().removeMessages(1);
        handler = null;
    }

    private void initView() {
        contentView = (RelativeLayout) findViewById(R.id.poly_content_view);
        showLoading();
    }

    /**
     * Prompt texts are optional: without signPromptData the view keeps its defaults. The button
     * goes to Alipay only when signLogicType equals "SING_TO_CHANNLE" ignoring case, and any other
     * value uses server signing.
     */
    private void bindSignView(JSONObject jsonObject) {
        showMask();
        signView = (ApplySignView) findViewById(R.id.poly_apply_sign_view);
        if (jsonObject != null && jsonObject.optJSONObject("signPromptData") != null) {
            JSONObject signPrompt = jsonObject.optJSONObject("signPromptData");
            String colorSign = signPrompt.optString("guideSignColor", "");
            String titleSign = signPrompt.optString("guideSignTitleTxt", "");
            String promptSign = signPrompt.optString("guideSignTxt", "");
            successTip = signPrompt.optString("signSuccessTxt", "");
            signView.setTitle(titleSign);
            signView.setPromptText(promptSign, colorSign);
        }
        signView.setVisibility(View.VISIBLE);
        signView.getCloseView().setOnClickListener(closeClickListener);
        signView.getProgressBtn().setOnClickListener("SING_TO_CHANNLE".equalsIgnoreCase(signLogicType) ? aliPayClickListener : serverSignClickListener);
    }


    /**
     * The tip text is read once, so successTip must be set before the first call; a call from
     * onRestart before binding would fix a null tip.
     */
    public ApplySignSuccessView getSuccessView() {
        if (successView == null) {
            successView = (ApplySignSuccessView) findViewById(R.id.poly_apply_sign_success_view);
            successView.setTipText(successTip);
            successView.getSureBtn().setOnClickListener(sureClickListener);

        }
        return successView;
    }

    private void showMask() {
        View maskView = findViewById(R.id.poly_bg);
        maskView.setAlpha(0.65f);
        maskView.setVisibility(View.VISIBLE);
    }

    public ApplySignView getSignView() {
        if (signView == null) {
            signView = (ApplySignView) findViewById(R.id.poly_apply_sign_view);
        }
        return signView;
    }

    /**
     * Result code 0 shows the success panel, and 2 means a network error. Any other value,
     * including -1 when the extra is missing, counts as failure. Both error cases reset the sign
     * view so the user can try again.
     */
    private void handleSignResult(Intent data) {
        if (data == null || !isActive()) {
            return;
        }
        int code = data.getIntExtra("result_key_ali_sign_result", -1);
        if (code == 0) {
            runOnUiThread(new ShowSuccessTask(this));
        } else if (2 == code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSignView().reset();
                }
            });
            ToastUtil.showSimple(this, "网络异常，请重试");
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getSignView().reset();
                }
            });
            ToastUtil.showSimple(this, "开通失败，请重试");
        }
    }

    /**
     * Shared exit: success uses 0/0, and failures use 1 with error 1000 (sign info or auth), 1001
     * (timeout) or 1002 (no Alipay result).
     */
    final void finishWithResult(int resultCode, int errorCode, String msg) {
        PayResultReporter.getInstance().report(resultCode, errorCode, msg, null);
        finish();
    }

    private void showLoading() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        loadingToast = LoadingToastHelper.show(contentView, params, "正在加载...", -1L);
    }

    private void dismissLoading() {
        LoadingToastHelper.dismiss(loadingToast);
    }

    private boolean isActive() {
        return !isFinishing();
    }


    /**
     * Ends the Alipay path with success once the user confirms on the success panel.
     */
    View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult(0, 0, "  sign success ali");
        }
    };

    View.OnClickListener closeClickListener = new CloseSignClickListener(this);

    View.OnClickListener aliPayClickListener = new AliPayClickListener(this);

    View.OnClickListener serverSignClickListener = new ServerSignClickListener(this);

    /**
     * If Alipay is not installed, the flag is never set, so a later restart does not end the
     * activity. The flag is set only after the launch, marking that a result is now expected.
     */
    final void startAliPayAuth() {
        if (!InstallUtils.isAliPayInstalled(this)) {
            ToastUtil.showSimple(this, "未安装支付宝");
            getSignView().reset();
            return;
        }
        Intent intent = AgreeNoPwdPayAuthActivity.newIntent(this, payChannel, signInfo, channelAuth, getTaskId(), successTip, "SOURCE_SIGN_ABILITY");
        startActivityForResult(intent, 2);
        setAliPayErrorClose(true);
    }

    /**
     * optString returns an empty string for missing keys, so the isEmpty checks reject absent or
     * blank fields; any of the three missing ends with 1/1000.
     */
    private void requestSignInfo() {
        PolyApi.getInstance().querySignInfo(payParam, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissLoading();
                if (result != null && !TextUtils.isEmpty(result.optString("signInfo")) && !TextUtils.isEmpty(result.optString("signLogicType")) && !TextUtils.isEmpty(result.optString("payChannel"))) {
                    payChannel = result.optString("payChannel");
                    signInfo = result.optString("signInfo");
                    signLogicType = result.optString("signLogicType");
                    bindSignView(result);
                } else {
                    finishWithResult(1, 1000, "server param less ");
                }
            }


            @Override
            public void onError(Throwable error, String message) {
                dismissLoading();
                finishWithResult(1, 1000, "server apply sign error,msg:" + message);
            }
        });
    }


    /**
     * Each tap resets done and replaces any pending timeout, so only one 5000 ms timer is live.
     * Example: if the reply comes at 6 s, the timer already fired at 5 s and set done, so the
     * callback does nothing.
     */
    final void requestOpenSign() {
        setDone(false);
        Bundle bundle = new Bundle();
        bundle.putString("signInfo", signInfo);
        getHandler().removeMessages(1);
        getHandler().sendEmptyMessageDelayed(1, 5 * 1000);
        PolyApi.getInstance().openSign(bundle, new Callback<Integer>() {
            @Override
            public void onError(Throwable error, int code, String message) {
                // A failure keeps the activity open and resets the button for another try, unlike
                // the timeout, which finishes.
                if (!isDone()) {
                    setDone(true);
                    getHandler().removeMessages(1);
                    ToastUtil.showSimple(PolyApplySignActivity.this, "开通失败,请重试");
                    getSignView().reset();

                }

            }

            @Override
            public void onSuccess(Integer result) {
                if (!isDone()) {
                    getHandler().removeMessages(1);
                    setDone(true);
                    ToastUtil.showSimple(PolyApplySignActivity.this, "开通成功");
                    getSignView().setVisibility(View.GONE);
                    finishWithResult(0, 0, "  sign success server");
                }
            }
        });

    }

    /**
     * Bound to the main looper, so timeout messages are handled on the UI thread whatever thread
     * called this.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new SignTimeoutHandler(this, Looper.getMainLooper());
        }
        return handler;
    }

}

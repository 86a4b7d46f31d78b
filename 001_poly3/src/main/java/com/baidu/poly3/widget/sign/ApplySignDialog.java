/*
 * Bottom-anchored dialog that runs a channel signing flow. start() shows it and queries sign info
 * from the server, then showSignView reveals ApplySignView with its button wired by signType. The
 * agree path asks the channel auth object for Alipay authorization and turns the returned code
 * into posted runnables. The submit path calls openSign and races it against a 5-second message on
 * SignTimeoutHandler; the volatile done flag lets only the first finisher act. Outcomes end in
 * finishWithResult, which reports statistics and the result, then dismisses. The helper listeners,
 * runnables and handler each hold this dialog and call back through its package-level methods.
 */
package com.baidu.poly3.widget.sign;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.poly3.R;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyApi;
import com.baidu.poly3.core.result.PayResultReporter;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.InstallUtils;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.toast.LoadingToast;
import com.baidu.poly3.widget.toast.LoadingToastHelper;
import com.baidu.poly3.widget.toast.ToastUtil;

import org.json.JSONObject;

public class ApplySignDialog extends Dialog {

    /**
     * 签约返回的定时 handler，
     */
    private Handler handler;
    /**
     * Carries the start() arguments under key_bundle, key_auth_channel and key_task_id.
     * parseIntent reads them back.
     */
    private Intent intent;
    private RelativeLayout rootView;
    private LoadingToast loadingToast;

    /**
     * Host activity handed to the channel auth call. It is set in start() before requestApplySign
     * runs.
     */
    private Activity activity;
    private PolyParam param;
    private IChannelAuth authChannel;
    private ApplySignView applySignView;
    private ApplySignSuccessView successView;

    /**
     * Task of the host activity, -1 if absent. Used to bring that task back to the front when the
     * auth callback returns.
     */
    private int taskId;
    /**
     * 成功显示的文案
     */
    private String successTip;
    private String payChannel;
    /**
     * Sign payload from querySignInfo, sent both to the Alipay auth and to openSign. It stays null
     * until the query succeeds.
     */
    private String signInfo;
    private String signType;

    /**
     * Set once a submit outcome has been handled and cleared at the start of each submitSign. It
     * is volatile so a write from the callback thread is seen by the main-thread timeout handler,
     * and the reverse.
     */
    private volatile boolean done = false;

    /**
     * Created with the dialog and attached later in showSignView or getSuccessView. Each listener
     * holds this dialog.
     */
    View.OnClickListener closeListener = new SignCloseClickListener(this);
    View.OnClickListener agreeListener = new SignAgreeClickListener(this);
    View.OnClickListener submitListener = new SignSubmitClickListener(this);
    View.OnClickListener sureListener = new SignSuccessClickListener(this);

    /**
     * Inflates the layout at construction, so findViewById works before show().
     */
    public ApplySignDialog(Context context) {
        super(context, R.style.CashierSDK_CommonDialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.poly_activity_apply_sign_ability);
        initView();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Restores param, channel auth and task id from the stored Intent. A missing auth channel
     * reports error 1000 directly and dismisses, and the false return stops requestApplySign.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        param = intent.getParcelableExtra("key_bundle");
        authChannel = (IChannelAuth) intent.getSerializableExtra("key_auth_channel");
        taskId = intent.getIntExtra("key_task_id", -1);

        if (null == authChannel || null == intent) {
            PayResultReporter.getInstance().report(1, 1000, "channel auth == null", null);
            finish();
            return false;
        }
        return true;
    }

    /**
     * Moves the host task forward after the external auth app returns. Any exception, such as a
     * SecurityException when the task may not be reordered, is only printed.
     */
    private void bringTaskToFront() {
        try {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dim layer at 65% alpha. It runs only once sign info has arrived, not while
     * loading.
     */
    private void showBackground() {
        View background = findViewById(R.id.poly_bg);
        background.setAlpha(0.65f);
        background.setVisibility(View.VISIBLE);
    }

    /**
     * Centered loading toast in the content root. hideLoading dismisses it on either query
     * outcome.
     */
    private void showLoading() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        loadingToast = LoadingToastHelper.show(rootView, params, "正在加载...", -1L);
    }

    /**
     * Agree path. Without the Alipay app it shows a toast and resets the button, so the user can
     * retry. The auth result is handled only while the dialog is still showing, so a callback
     * after dismissal is dropped.
     */
    void startAliAuth() {
        if (!InstallUtils.isAliPayInstalled(getContext())) {//未安装支付宝
            ToastUtil.showSimple(getContext(), "未安装支付宝");
            getApplySignView().reset();
            return;
        }
        authChannel.aLiAuth(activity, signInfo, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.d("PolySign", getClass().getSimpleName() + ":onPreSuccess");
                if (isDialogShowing()) {
                    bringTaskToFront();
                    handleAuthResult(result);
                    Log.d("PolySign", getClass().getSimpleName() + ":onSuccess");
                }
            }
        });
    }

    /**
     * Submit path. It clears done, then arms message 1 to fire after 5000 ms; removeMessages first
     * keeps one pending timeout across repeated submits. The first of error, success or timeout to
     * see done as false sets it and wins. Example: a reply after 6 s is ignored, because the
     * timeout set done at 5 s and finished with 1001.
     */
    void submitSign() {
        setDone(false);
        Bundle extra = new Bundle();
        extra.putString("signInfo", signInfo);
        getHandler().removeMessages(1);
        getHandler().sendEmptyMessageDelayed(1, 5000L);
        PolyApi.getInstance().openSign(extra, new Callback<Integer>() {
            @Override
            public void onError(Throwable e, int code, String msg) {
                if (!isDone()) {
                    setDone(true);
                    getHandler().removeMessages(1);
                    ToastUtil.showSimple(getContext(), "开通失败,请重试");
                    getApplySignView().reset();
                }
            }

            @Override
            public void onSuccess(Integer result) {
                if (!isDone()) {
                    getHandler().removeMessages(1);
                    setDone(true);
                    ToastUtil.showSimple(getContext(), "开通成功");
                    getApplySignView().setVisibility(View.GONE);
                    finishWithResult(0, 0, "  sign success server");
                }
            }
        });
    }

    /**
     * Called from start() after show(), so a failed parseIntent leaves no dialog on screen. A
     * missing signInfo, signLogicType or payChannel ends the flow with error 1000.
     */
    private void requestApplySign() {
        if (!parseIntent()) {
            return;
        }
        showLoading();
        PolyApi.getInstance().querySignInfo(param, new Callback<JSONObject>() {

            @Override
            public void onError(Throwable e, String msg) {
                hideLoading();
                finishWithResult(1, 1000, "server apply sign error,msg:" + msg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                hideLoading();
                // optString returns an empty string for a missing key, so an absent field fails
                // this check the same way an empty one does.
                if (null == result || TextUtils.isEmpty(result.optString("signInfo"))
                        || TextUtils.isEmpty(result.optString("signLogicType"))
                        || TextUtils.isEmpty(result.optString("payChannel"))) {
                    finishWithResult(1, 1000, "server param less ");
                    return;
                }
                payChannel = result.optString("payChannel");
                signInfo = result.optString("signInfo");
                signType = result.optString("signLogicType");
                showSignView(result);
            }
        });
    }

    /**
     * Maps the auth code: 10000 shows the success view, 60001 ends as user cancel, and anything
     * else goes to the error runnable. A null result also goes to the error runnable. The view
     * changes are posted to ApplySignView, so they run on the UI thread.
     */
    private void handleAuthResult(final JSONObject result) {
        if (result != null && TextUtils.equals(result.optString("code"), "10000")) {
            getApplySignView().post(new SignSuccessRunnable(this));
        } else if (null != result && TextUtils.equals(result.optString("code"), "60001")) {
            getApplySignView().post(new SignCancelRunnable(this));
            ToastUtil.showSimple(getContext(), "开通失败");
        } else {
            getApplySignView().post(new SignErrorRunnable(this));
            ToastUtil.showSimple(getContext(), "网络异常，请重试");
        }
    }

    /**
     * A missing signPromptData, or missing fields in it, leave the layout's own texts, since the
     * setters ignore empty values. successTip must be set here before getSuccessView() first runs.
     */
    private void showSignView(JSONObject result) {
        showBackground();
        applySignView = (ApplySignView) findViewById(R.id.poly_apply_sign_view);
        if (null != result && null != result.optJSONObject("signPromptData")) {
            JSONObject guideModel = result.optJSONObject("signPromptData");
            String colorStr = guideModel.optString("guideSignColor", "");
            String titleStr = guideModel.optString("guideSignTitleTxt", "");
            String promptStr = guideModel.optString("guideSignTxt", "");
            successTip = guideModel.optString("signSuccessTxt", "");

            applySignView.setTitle(titleStr);
            applySignView.setPromptText(promptStr, colorStr);
        }
        applySignView.setVisibility(View.VISIBLE);
        applySignView.getCloseView().setOnClickListener(closeListener);
        // The SING_TO_CHANNLE match ignores case. Any other signLogicType, including an unknown
        // one, gets the submit path.
        applySignView.getProgressBtn().setOnClickListener("SING_TO_CHANNLE".equalsIgnoreCase(signType) ? agreeListener : submitListener);
    }

    /**
     * Lazily creates the timeout handler on the main looper, so handleMessage runs on the UI
     * thread whatever thread calls submitSign.
     */
    public Handler getHandler() {
        if (null == handler) {
            handler = new SignTimeoutHandler(this, Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Looks up the view and wires it only on the first call; later calls return the cached view
     * unchanged.
     */
    public ApplySignSuccessView getSuccessView() {
        if (null == successView) {
            successView = (ApplySignSuccessView) findViewById(R.id.poly_apply_sign_success_view);
            successView.setTipText(successTip);
            successView.getSureBtn().setOnClickListener(sureListener);
        }
        return successView;
    }

    /**
     * Lazy lookup, so the helper classes work even before showSignView assigns the field.
     */
    public ApplySignView getApplySignView() {
        if (null == applySignView) {
            applySignView = (ApplySignView) findViewById(R.id.poly_apply_sign_view);
        }
        return applySignView;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Sizes the window full width, bottom-aligned, and reports event 200 before showing. Any
     * exception, for example an invalid window token, is printed and swallowed.
     */
    @Override
    public void show() {
        try {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.BOTTOM);

            StatisticsReporter.report(new StatisticsEvent("200")
                    .put("type", 1));
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Terminal step of every flow path except the parseIntent failure. It reports event 202 for
     * result 0 and 203 otherwise, sets the pay type, passes result, error and reason to
     * PayResultReporter, then dismisses.
     */
    final void finishWithResult(int result, int error, String reason) {
        if (result == 0) {
            StatisticsReporter.report(new StatisticsEvent("202")
                    .put("type", 1));
        } else {
            StatisticsReporter.report(new StatisticsEvent("203")
                    .put("type", 1));
        }
        StatisticsReporter.setPayType("TYPE_PAY");
        PayResultReporter.getInstance().report(result, error, reason, null);
        finish();
    }

    private boolean isDialogShowing() {
        return isShowing();
    }

    /**
     * Entry point. It packs the arguments into an Intent and stores the activity. It shows the
     * dialog before starting the query, so the loading toast has a visible window.
     */
    public static void start(Activity activity, PolyParam param, IChannelAuth channelAuth) {
        final ApplySignDialog dialog = new ApplySignDialog(activity);
        Intent intent = new Intent();
        intent.putExtra("key_bundle", param);
        intent.putExtra("key_auth_channel", channelAuth);
        intent.putExtra("key_task_id", activity.getTaskId());
        dialog.setIntent(intent);
        dialog.setActivity(activity);
        dialog.show();
        dialog.requestApplySign();
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void hideLoading() {
        LoadingToastHelper.dismiss(loadingToast);
    }

    /**
     * Named like Activity.finish but only dismisses the dialog.
     */
    private void finish() {
        dismiss();
    }

    private Intent getIntent() {
        return intent;
    }

    private void initView() {
        rootView = (RelativeLayout) findViewById(R.id.poly_content_view);
    }

    private void setIntent(Intent intent) {
        this.intent = intent;
    }
}

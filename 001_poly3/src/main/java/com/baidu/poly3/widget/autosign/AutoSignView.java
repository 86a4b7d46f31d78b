/*
 * Shows a bottom panel where the user picks a signing channel and opens an automatic-payment
 * agreement. loadChannels fetches the channel list and fills the title, price, tip and channel
 * rows. show slides the panel in with a spinner until restoreButton and animateHeight reveal that
 * content. The button sends a sign request for the selected channel. A sign-to-channel reply for
 * the Ali pay channel is handed to channelAuth, and its result, or a later status check through
 * WalletOrderChecker, ends in finishWithResult or finishOrFail. finishWithResult reports the
 * outcome, fades the background, removes the view after 240 ms and posts a DismissTask after 480
 * ms.
 */
package com.baidu.poly3.widget.autosign;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.core.result.PayResultReporter;
import com.baidu.poly3.core.error.ErrorException;
import com.baidu.poly3.core.error.ErrorFormatter;
import com.baidu.poly3.core.dialog.StayDialogController;
import com.baidu.poly3.controller.event.LifeEventController;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyApi;
import com.baidu.poly3.statistics.PerformanceStats;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.DensityUtil;
import com.baidu.poly3.util.InstallUtils;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.check.WalletOrderChecker;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.AnchoredPopupWindow;
import com.baidu.poly3.widget.PolyFrameLayout;
import com.baidu.poly3.widget.ProgressButton;
import com.baidu.poly3.widget.activity.PolyAutoSignActivity;
import com.baidu.poly3.widget.duvip.RunTextView;
import com.baidu.poly3.widget.toast.LoadingToast;
import com.baidu.poly3.widget.toast.LoadingToastHelper;
import com.baidu.poly3.widget.toast.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoSignView extends FrameLayout implements View.OnClickListener {

    private RelativeLayout popView;
    private TextView mTitleText;
    private SignLoadingView loadingView;
    private View backgroundView;
    /**
     * Package-private so HeightUpdateListener can set its layout height on every animation frame.
     */
    PolyFrameLayout channelBoard;
    /**
     * Built on the first showErrorPopup call and reused after that; PopupDismissListener reads it
     * to close the popup.
     */
    AnchoredPopupWindow popupWindow;
    private LinearLayout channelListView;
    private ProgressButton payButton;
    /**
     * Defaults stay in place when the channel-list response lacks "titlePrompt" or "buttonPrompt";
     * buttonPrompt is only applied to the button by restoreButton.
     */
    private String titlePrompt = "开通试用";
    private String buttonPrompt = "立即开通";
    /**
     * Null until a channel list loads successfully. The selected channel is the entry whose select
     * state is 1, and ChannelSelectListener rewrites those states in place.
     */
    SignChannel[] channels;
    private IChannelAuth channelAuth;
    /**
     * Set just before handing off to Alipay and cleared when its callback arrives. If it is still
     * true when SignStatusCheckTask runs, the sign status is queried.
     */
    private volatile boolean aliPayErrorClose = false;  //是否支付宝关闭
    private LoadingToast toast;
    Animation slideInAnim;
    Animation slideOutAnim;
    private PolyParam polyParam;
    /**
     * Only the exact string "NONE" counts as having no panel, so a null panelType still makes
     * finishOrFail restore the button instead of ending the flow.
     */
    private String panelType;
    private LinearLayout midContent;
    private RelativeLayout priceLayout;
    private RunTextView priceText;
    private FrameLayout tipContent;
    private TextView tipText;

    private StayDialogController stayDialogController;

    public AutoSignView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Clears the flag first so one return from the payment app triggers at most this one query;
     * SignQueryCallback dismisses the "querying" toast shown here on the whole view.
     */
    final void checkSignStatus() {
        setAliPayErrorClose(false);
        showLoadingToast("查询中", this);
        WalletOrderChecker.check(getPolyParam(), new SignQueryCallback(this));
    }

    /**
     * detach removes the view after 240 ms, so the DismissTask posted at 480 ms runs after
     * removal. Every finishing path, through finishWithResult, ends here.
     */
    private void dismissAndReport() {
        detach();
        postDelayed(new DismissTask(this), 480);

        StatisticsReporter.reportType("TYPE_AUTO_SIGN");
    }

    /**
     * Rebuilds every row from scratch so a changed select state is redrawn; each row's listener is
     * bound to its own entry. With null or empty channels the existing rows are left as they are.
     */
    final void refreshChannelList() {
        if (channels != null && channels.length > 0) {
            channelListView.removeAllViews();
            for (SignChannel entity : channels) {
                ChannelItemView channelItemView = new ChannelItemView(getContext());
                channelItemView.bind(entity, new ChannelSelectListener(this, entity));
                channelListView.addView(channelItemView);
            }
        }
    }


    /**
     * Both slide animations are loaded once here; slideOutAnim is later played by RemoveViewTask.
     * Inflating with this as root attaches the layout directly as this view's children.
     */
    private void initViews() {
        slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        LayoutInflater.from(getContext()).inflate(R.layout.poly_view_auto_sign_channel_list,
                this);
        popView = (RelativeLayout) findViewById(R.id.poly_channel_pop_view);
        mTitleText = (TextView) findViewById(R.id.poly_sign_title_text);
        channelBoard = (PolyFrameLayout) findViewById(R.id.poly_channel_board);
        loadingView = (SignLoadingView) findViewById(R.id.poly_sign_loading);
        backgroundView = findViewById(R.id.poly_sign_bg_view);
        channelListView = (LinearLayout) findViewById(R.id.channel_list_view);
        payButton = (ProgressButton) findViewById(R.id.poly_sign_button);

        midContent = (LinearLayout) findViewById(R.id.poly_sign_mid_content);
        priceLayout = (RelativeLayout) findViewById(R.id.poly_sign_price_layout);
        priceText = (RunTextView) findViewById(R.id.poly_sign_price_text);
        tipContent = (FrameLayout) findViewById(R.id.poly_sign_tip_content);
        tipText = (TextView) findViewById(R.id.poly_sing_tip_text);
        payButton.setOnClickListener(this);

        findViewById(R.id.poly_sign_close_button).setOnClickListener(this);
    }

    /**
     * Content stays hidden and the button disabled until restoreButton runs after the channel list
     * arrives; the dim background fades from 0 to 0.65 alpha over 240 ms alongside the slide-in.
     */
    private void showPanel() {
        midContent.setVisibility(GONE);
        loadingView.startLoading();
        payButton.setEnable(false);
        popView.setVisibility(View.VISIBLE);
        popView.startAnimation(slideInAnim);
        backgroundView.setVisibility(View.VISIBLE);
        backgroundView.setAlpha(0);
        backgroundView.animate().alpha(0.65f).setDuration(240).start();
        slideInAnim.setAnimationListener(new SignAnimationListener(this));
        startButtonLoading();
    }

    /**
     * Undoes showPanel's loading state: hides the spinner, stops the button progress, reapplies
     * buttonPrompt and shows the middle content.
     */
    private void restoreButton() {
        loadingView.hide();
        payButton.stopLoading();
        payButton.setText(buttonPrompt);
        payButton.setEnable(true);
        midContent.setVisibility(View.VISIBLE);
    }

    /**
     * The channel is written into the shared user params so the sign request carries it; it is an
     * empty string when nothing is selected.
     */
    private void requestSign(final String payChannel) {
        getPolyParam().getUserParams().putString("payChannel", payChannel);
        PolyApi.getInstance().sign(getPolyParam(), new Callback<JSONObject>() {
            @Override
            public void onError(Throwable e, int code, String msg) {
                PerformanceStats.markStep("4");
                StatisticsReporter.report(new StatisticsEvent("1")
                        .put("errMsg", new ErrorFormatter("autoSign " +
                                "error --> " + msg, e).format()));
                Logger.d("AutoSignTag", "callToSign#e:" + e.getMessage() + ",errNo:" + code +
                        ",msg:" + msg);
                dismissToast();
                // Sign failures use type 20002; a non-empty server message is shown in a popup
                // first, otherwise the flow finishes at once as a failure.
                showError(20002, "errNo:" + code + ",msg:" + msg, msg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                PerformanceStats.markStep("4");
                PerformanceStats.markPoint("205");
                Logger.d("AutoSignTag", "callToSign#json:" + result.toString());
                dismissToast();
                String signLogicType = result.optString("signLogicType", "");
                String signInfo = result.optString("signInfo", "");
                // Only this one logic type paired with this one channel string leads anywhere; any
                // other successful reply only dismisses the toast.
                if ("SING_TO_CHANNLE".equals(signLogicType) && "BAIDU-ALIPAY-WISE".equals(payChannel)) {
                    startAliPayAuth(signInfo);
                }
            }
        });
    }


    /**
     * Needs the view's context to be an Activity for the cast below. A missing app shows a toast
     * and goes to finishOrFail with code 20004, which restores the button when a panel exists.
     */
    private void startAliPayAuth(String authInfo) {
        if (!InstallUtils.isAliPayInstalled(getContext())) {
            ToastUtil.showSimple(getContext(), "未安装支付宝");
            finishOrFail(1, 20004, "not install ali pay");
        } else {
            setAliPayErrorClose(true);
            channelAuth.aLiAuth((Activity) getContext(), authInfo, new Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    Logger.d("AutoSignTag", "signToAli#onSuccess:" + result.toString());
                    // Cleared first so a pending SignStatusCheckTask does not also query.
                    setAliPayErrorClose(false);
                    handleAliResult(result);
                }
            });
        }
    }

    /**
     * Target height in dp is 44 + 50, plus 97 if the price row is visible, plus 46 if the tip is
     * visible, plus 52 per channel, clamped to between 146 and 445. With the price shown, no tip
     * and 3 channels: 94 + 97 + 156 = 347. With everything shown and 6 channels: 549, clamped to
     * 445. The board animates from 94 + 157 = 251 dp to the target over 100 ms; dp2px converts
     * each term to pixels.
     */
    private void animateHeight() {
        final int space = DensityUtil.dp2px(getContext(), 44f);
        final int priceHeight = DensityUtil.dp2px(getContext(), 97);
        final int tipHeight = DensityUtil.dp2px(getContext(), 46);
        final int titleHeight = DensityUtil.dp2px(getContext(), 50);
        final int channelItemHeight = DensityUtil.dp2px(getContext(), 52);
        final int initialChannelHeight = DensityUtil.dp2px(getContext(), 157);
        int finalHeight = space + titleHeight;
        if (priceLayout != null && priceLayout.getVisibility() == View.VISIBLE) {
            finalHeight += priceHeight;
        }
        if (tipContent != null && tipContent.getVisibility() == View.VISIBLE) {
            finalHeight += tipHeight;
        }
        if (channels != null && channels.length > 0) {
            for (SignChannel channel : channels) {
                finalHeight += channelItemHeight;
            }
        }
        int maxCount = 4;
        int maxHeight = space + priceHeight + tipHeight + titleHeight + maxCount * channelItemHeight;
        int minHeight = space + titleHeight + channelItemHeight;
        int maxFinal = Math.max(Math.min(finalHeight, maxHeight), minHeight);
        ValueAnimator animator = ValueAnimator.ofInt(space + titleHeight + initialChannelHeight, maxFinal);
        animator.addUpdateListener(new HeightUpdateListener(this));
        animator.setDuration(100);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    // ----------------------------------------TOAST相关---------------------------------------------
    public void dismissToast() {
        // Nulling the field afterwards lets a later showLoadingToast start from a fresh reference.
        LoadingToastHelper.dismiss(toast);
        toast = null;
    }

    /**
     * Type 0 (success via finishWithCode) reports event "202", type 2 (close or cancel) reports
     * "203", and type 1 (failure) sends no panel event. Every type is then passed to
     * PayResultReporter before the view is dismissed.
     */
    final void finishWithResult(int payResultType, int payCode, String errorMsg) {
        if (payResultType == 0) {
            StatisticsReporter.report(new StatisticsEvent("202")
                    .put("type", 2)
                    .put("panelType", LifeEventController.getInstance().getAutoSignPanelType(polyParam)));
        } else if (2 == payResultType) {
            StatisticsReporter.report(new StatisticsEvent("203")
                    .put("type", 2)
                    .put("panelType", LifeEventController.getInstance().getAutoSignPanelType(polyParam)));
        }
        PayResultReporter.getInstance().report(payResultType, payCode, errorMsg, null);
        dismissAndReport();
    }

    final void finishWithCode(int payCode, String errorMsg) {
        finishWithResult(0, payCode, errorMsg);
    }


    /**
     * The fade and the removal share the same 240 ms, so the background is fully transparent when
     * RemoveViewTask detaches the view.
     */
    public void detach() {
        backgroundView.animate().alpha(0).setDuration(240).start();
        postDelayed(new RemoveViewTask(this), 240);
    }

    /**
     * Returns the first channel with select state 1, or null when there are no channels or none is
     * selected.
     */
    public SignChannel getSelectEntity() {
        if (channels == null || channels.length == 0) {
            return null;
        }
        for (SignChannel entity : channels) {
            if (entity.getSelectState() == 1) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Created lazily so the close button and requestChannelList share one instance; applyConfig
     * feeds it the server's "closeDialog" settings.
     */
    public StayDialogController getStayDialogController() {
        if (stayDialogController == null) {
            stayDialogController = new StayDialogController();
        }
        return stayDialogController;
    }

    @Override
    public void onClick(View v) {
        if (R.id.poly_sign_button == v.getId()) {
            StatisticsReporter.report(new StatisticsEvent("201")
                    .put("type", 2)
                    .put("panelType", LifeEventController.getInstance().getAutoSignPanelType(polyParam)));
            PerformanceStats.markStep("3");
            SignChannel selectEntity = getSelectEntity();
            // Stays empty when no channel is selected, and requestSign still sends the request
            // with that empty value.
            String channel = "";
            if (selectEntity != null) {
                channel = selectEntity.getPayChannel();
            }
            // This toast is placed on channelBoard, whereas startSign places its toast on the
            // whole view.
            showLoadingToast("签约中", channelBoard);
            startButtonLoading();
            requestSign(channel);
        } else if (R.id.poly_sign_close_button == v.getId()) {
            // The stay dialog is offered only when the controller decides it should be; otherwise
            // closing finishes as a cancel with type 2 and code 30002.
            if (getStayDialogController().shouldShowStayDialog()) {
                getStayDialogController().show(getContext(), new StayDialogListener(this));
            } else {
                finishWithResult(2, 30002, "");
            }
        }
    }

    public void onRestart() {
        Logger.d("AutoSignTag", "onRestart");
        // Posted on popView with a 200 ms delay, so the check runs after the activity has resumed.
        popView.postDelayed(new SignStatusCheckTask(this), 200);
    }

    /**
     * A non-empty msg shows the error popup, and its dismiss listener carries errorType and
     * errorMsg. An empty msg skips the popup and finishes immediately with type 1.
     */
    private void showError(int errorType, String errorMsg, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showErrorPopup(msg, new ErrorDismissListener(this, errorType, errorMsg));
        } else {
            finishWithResult(1, errorType, errorMsg);
        }
    }

    /**
     * Skips the channel list and signs straight away with the given channel; the loading toast
     * covers the whole view.
     */
    public void startSign(PolyParam polyParam, String channelId) {
        setPolyParam(polyParam);
        showLoadingToast("签约中", this);
        requestSign(channelId);
    }

    public void loadChannels(PolyParam polyParam) {
        setPolyParam(polyParam);
        requestChannelList();
    }

    /**
     * An empty msg falls back to a default label. Each call overwrites the toast field without
     * dismissing the previous toast.
     */
    public void showLoadingToast(String msg, ViewGroup viewGroup) {
        String toastMsg = TextUtils.isEmpty(msg) ? "加载中" : msg;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        toast = LoadingToastHelper.show(viewGroup, params, toastMsg, -1L);
    }

    /**
     * The popup is built only on the first call, so later calls reuse the first call's message
     * text and dismiss listener.
     */
    private void showErrorPopup(String msg, AnchoredPopupWindow.DismissListener listener) {
        if (TextUtils.isEmpty(msg)) {
            msg = getResources().getString(R.string.poly_error_tips);
        }
        if (popupWindow == null) {
            View v = View.inflate(getContext(), R.layout.default_pop_window, null);
            TextView title = (TextView) v.findViewById(R.id.pop_title);
            title.setText("签约失败");
            TextView button = (TextView) v.findViewById(R.id.pop_button);
            TextView popTips = (TextView) v.findViewById(R.id.pop_tips);
            popTips.setText(msg.trim());
            popupWindow = new AnchoredPopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setClippingEnabled(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            button.setOnClickListener(new PopupDismissListener(this));
            popupWindow.setDismissListener(listener);
        }
        // The context must be a PolyAutoSignActivity. If that activity is finishing, the listener
        // is called directly so the flow still reaches its end without a popup.
        PolyAutoSignActivity activity = (PolyAutoSignActivity) getContext();
        if (!activity.isFinishing()) {
            View parentView = activity.getWindow().getDecorView();
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        } else {
            listener.onDismiss();
        }
    }


    /**
     * Code "10000" succeeds with pay code 10001, and "60001" is a user cancel (type 2, code
     * 30003). Anything else, including a null result, is a failure with code 20005.
     */
    private void handleAliResult(JSONObject result) {
        if (result != null && TextUtils.equals(result.optString("code"), "10000")) {
            finishWithCode(10001, "");
        } else if (result != null && TextUtils.equals(result.optString("code"), "60001")) {
            finishOrFail(2, 30003, "cancel back from ali pay");
        } else {
            finishOrFail(1, 20005, "fail back from ali pay");
        }
    }


    /**
     * With a panel the button is restored so the user can retry or close; with panelType "NONE"
     * there is nothing to return to, so the flow ends with the given result.
     */
    final void finishOrFail(int payResultType, int payCode, String errorMsg) {
        if (hasPanelType()) {
            restoreButton();
        } else {
            finishWithResult(payResultType, payCode, errorMsg);
        }
    }

    private boolean hasPanelType() {
        return !"NONE".equals(panelType);
    }

    private void startButtonLoading() {
        payButton.startLoading();
    }

    private void requestChannelList() {
        PolyApi.getInstance().queryChannels(getPolyParam(), new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                Logger.d("AutoSignTag", "requestChannelList onSuccess result=" + result.toString());
                titlePrompt = result.optString("titlePrompt", "开通试用");
                mTitleText.setText(titlePrompt);
                buttonPrompt = result.optString("buttonPrompt", "立即开通");
                // The price row is shown with a price of 0 when the flag is set.
                if (result.optBoolean("showAmountFlag", false)) {
                    priceLayout.setVisibility(View.VISIBLE);
                    priceText.setShowPrice(0);
                } else {
                    priceLayout.setVisibility(GONE);
                }
                JSONArray array = result.optJSONArray("signChannels");
                // A missing or empty "signChannels" array is routed into this callback's own
                // onError with code -1.
                if (array != null && array.length() > 0) {
                    SignChannel[] channels = new SignChannel[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        channels[i] = new SignChannel(object);
                    }
                    AutoSignView.this.channels = channels;
                    refreshChannelList();
                    String tip = result.optString("signPromptData", "");
                    if (!TextUtils.isEmpty(tip)) {
                        tipContent.setVisibility(View.VISIBLE);
                        tipText.setText(tip);
                    } else {
                        tipText.setVisibility(GONE);
                    }
                    // restoreButton runs before animateHeight, and the price and tip visibility
                    // are set above it, because animateHeight reads that visibility to size the
                    // board.
                    getStayDialogController().applyConfig(result.optJSONObject("closeDialog"));
                    restoreButton();
                    animateHeight();
                    PerformanceStats.markPoint("204");
                    PerformanceStats.upload();
                } else {
                    onError(new ErrorException("channelList is null"), -1, "request channelList payChannels is null");
                    Logger.info("requestChannelList channelList is null");
                }
            }

            @Override
            public void onError(Throwable e, int code, String msg) {
                Logger.d("AutoSignTag", "requestChannelList:e:" + e.getMessage() + ",errNo:" + code + ",msg:" + msg);
                // Errors are ignored once channels have loaded, so a panel already filled is not
                // replaced by an error popup.
                if (channels != null) {
                    return;
                }
                StatisticsReporter.report(new StatisticsEvent("1")
                        .put("errMsg", new ErrorFormatter("gatewaylist error --> " + msg, e).format()));
                showError(20001, "errNo:" + code + ",msg:" + msg, msg);
            }
        });
    }

    public void show() {
        showPanel();
    }


    public PolyParam getPolyParam() {
        return polyParam;
    }

    public void setAliPayErrorClose(boolean aliPayErrorClose) {
        this.aliPayErrorClose = aliPayErrorClose;
    }

    public void setChannelAuth(IChannelAuth channelAuth) {
        this.channelAuth = channelAuth;
    }

    public void setPanelType(String panelType) {
        this.panelType = panelType;
    }

    public void setPolyParam(PolyParam polyParam) {
        this.polyParam = polyParam;
    }

    public boolean isAliPayErrorClose() {
        return aliPayErrorClose;
    }
}

/*
 * Singleton that records the host page's latest lifecycle callback and keeps a pool of LifeEvent
 * entries to act on after the page resumes. onCreate resets a resume counter. Each onResume
 * increments that counter and posts a PendingResumeTask 500 ms later on the main thread, and that
 * task may drain the pool through dispatchPendingEvents and handleLifeEvent. The only action
 * handled is CHECK_PAY_ORDER_RESULT: it shows a loading view, reports statistics event 13 and
 * starts a wallet order check, and OrderCheckCallback then updates the panel. The other methods
 * derive the panel type from PayConfig and use channel lists and the scheme to decide error-close
 * and cancel-back behaviour.
 */
package com.baidu.poly3.controller.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.poly3.pay.config.PayConfig;
import com.baidu.poly3.pay.channel.PayChannelManager;
import com.baidu.poly3.constant.Constants.NoProguard;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.util.ParamKeys;
import com.baidu.poly3.util.SdkUtil;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.check.WalletOrderChecker;
import com.baidu.poly3.widget.PayPanel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LifeEventController implements NoProguard, ILifeEvent {

    /**
     * Counts onResume calls since the last onCreate. PendingResumeTask dispatches only at 2 or
     * more, so the resume right after onCreate never drains the pool.
     */
    int resumeCount = 0;

    /**
     * Name of the latest lifecycle callback. It is package-visible so PendingResumeTask can
     * re-check it when its delay expires.
     */
    String currentEvent = "";

    /**
     * Panel type codes from getPayPanelType: a HALF panel is 1, NONE with DIRECTPAY is 3, and NONE
     * with any other pay type is 2.
     */
    public static final int PAY_PANEL_HALF = 1;

    public static final int PAY_PANEL_INNER = 2;

    public static final int PAY_PANEL_DIRECT = 3;

    /**
     * Created lazily by getEventPool. The volatile modifier covers only this reference, not the
     * list's contents.
     */
    private volatile List<LifeEvent> eventPool;

    private static volatile LifeEventController instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads from each building one.
     */
    public static LifeEventController getInstance() {
        if (instance == null) {
            synchronized (LifeEventController.class) {
                if (instance == null) {
                    instance = new LifeEventController();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so a posted PendingResumeTask runs on the UI thread whichever
     * thread calls onResume.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private LifeEventController() {
    }

    @Override
    public void onCreate() {
        // After this reset, the next onResume brings the count to 1, which does not trigger
        // dispatch.
        setCurrentActivityEvent("ON_CREATE");

        //reset
        resumeCount = 0;
    }

    @Override
    public void onResume(final PayPanel payPanel) {
        setCurrentActivityEvent("ON_RESUME");

        resumeCount++;

        if (mainHandler != null) {
            // When the delayed task runs it re-reads currentEvent, so an onPause within the 500 ms
            // leaves the pool untouched.
            mainHandler.postDelayed(new PendingResumeTask(this, payPanel), 500);
        }
    }

    @Override
    public void onPause(PayPanel payPanel) {
        setCurrentActivityEvent("ON_PAUSE");
    }

    @Override
    public void onStop(PayPanel payPanel) {
        setCurrentActivityEvent("ON_STOP");
    }

    @Override
    public void onStart(PayPanel payPanel) {
        setCurrentActivityEvent("ON_START");
    }

    @Override
    public void addEvent(LifeEvent event) {
        getEventPool().add(event);
    }

    /**
     * Handles queued events in insertion order and removes each one through the iterator, avoiding
     * ConcurrentModificationException. If a handler throws, that event and any later ones stay
     * queued.
     */
    void dispatchPendingEvents(PayPanel payPanel) {
        for (Iterator<LifeEvent> iterator = getEventPool().iterator(); iterator.hasNext(); ) {
            LifeEvent event = iterator.next();
            handleLifeEvent(event, payPanel);
            iterator.remove();
        }
    }

    @Override
    public void removeEvent(String action) {
        // Depends on LifeEvent equality with a new instance built from the action. Only the first
        // match is removed, and no match changes nothing.
        getEventPool().remove(new LifeEvent(action));
    }

    @Override
    public List<LifeEvent> getEventPool() {
        if (eventPool == null) {
            eventPool = new ArrayList<>();
        }
        return eventPool;
    }

    @Override
    public void clearEvent() {
        getEventPool().clear();
    }

    /**
     * Returns false only in SDK mode for a listed channel, and the two ZHIMA channels are added
     * for the sign-and-pay or agreement pre-check scheme. Example: SDK mode with
     * BAIDU-BOC-DRMB-WISE gives false; outside SDK mode the result is always true.
     */
    private boolean isChannelRestricted(final String payChannel, String scheme) {
        List<String> channelList = new ArrayList<>();
        channelList.add("BAIDU-SUPER-WECHAT-WISE");
        channelList.add("BAIDU-CHINAPAY-WECHAT");
        channelList.add("BAIDU-BOC-DRMB-WISE");

        if ("SIGN_AND_PAY_SCHEME".equals(scheme) ||
            "AGREEMENT_PAY_PRE_ORDER_CHECK_SCHEME".equals(scheme)) {
            channelList.add("BAIDU-ALIPAY-ZHIMA-WISE");
            channelList.add("BAIDU-ALIPAY-ZHIMA-DB-WISE");
        }

        if (SdkUtil.isSdkMode()) {
            if (channelList.contains(payChannel)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True for the three Alipay wise channels. handleLifeEvent uses it to skip the order check for
     * them.
     */
    public boolean shieldedCheckOrder(String payChannel) {
        List<String> checkOrder = new ArrayList<>();
        checkOrder.add("BAIDU-ALIPAY-WISE");
        checkOrder.add("BAIDU-ALIPAY-WISE-HUABEI-PAY");
        checkOrder.add("BAIDU-ALIPAY-WISE-HUABEI-INSTALLMENT");

        return checkOrder.contains(payChannel);
    }

    public static void handleLifeEvent(LifeEvent event, PayPanel payPanel) {
        // Events with no action, or with no panel to update, are dropped; dispatchPendingEvents
        // still removes them from the pool.
        if (event == null || TextUtils.isEmpty(event.getAction())) {
            return;
        }
        if (payPanel == null) {
            return;
        }

        if ("CHECK_PAY_ORDER_RESULT".equals(event.getAction())) {

            if (getInstance().shieldedCheckOrder(PayChannelManager.getInstance().getPayChannel())) {
                return;
            }

            payPanel.showLoading("支付结果查询中");

            // IS_HALF_PAY is sent as 0 for a half panel and 1 otherwise, while PANEL_TYPE is
            // always 3.
            StatisticsReporter.report(new StatisticsEvent("13").put("payChannel", PayChannelManager.getInstance()
                .getPayChannel()).put(ParamKeys.PANEL_TYPE, 3).put(ParamKeys.CHANNEL, getInstance().getCh()).put(ParamKeys.IS_HALF_PAY, getInstance().isHalfPay() ? 0 : 1));

            // The callback keeps the panel so it can hide the loading view shown above.
            WalletOrderChecker.checkOrder(new OrderCheckCallback(payPanel));
        }
    }

    public void checkPayStatus(String payChannel, int action) {
        // Only the BOC DRMB channel with action 0 queries the status; every other combination does
        // nothing.
        if ("BAIDU-BOC-DRMB-WISE".equals(payChannel)) {
            if (action == 0) {
                WalletOrderChecker.queryStatus(new PayStatusCallback(this));
            }
        }
    }

    public boolean isHalfPay() {
        return getPayPanelType() == PAY_PANEL_HALF;
    }

    /**
     * Five channels always qualify, and the ZHIMA pair is added for the SCHEME variants. Outside
     * SDK mode, three Alipay wise channels, Baifubao and the ZHIMA pair for the SDK variants are
     * also added.
     */
    public boolean isCanSupportErrorClose(String payChannel, String scheme) {
        List<String> channelList = new ArrayList<>();
        channelList.add("BAIDU-SUPER-WECHAT-WISE");
        channelList.add("BAIDU-CHINAPAY-WECHAT");
        channelList.add("BAIDU-QUICKPAY");
        channelList.add("BAIDU-CHINAPAY-B2C");
        channelList.add("BAIDU-BOC-DRMB-WISE");

        if ("SIGN_AND_PAY_SCHEME".equals(scheme) ||
            "AGREEMENT_PAY_PRE_ORDER_CHECK_SCHEME".equals(scheme)) {
            channelList.add("BAIDU-ALIPAY-ZHIMA-WISE");
            channelList.add("BAIDU-ALIPAY-ZHIMA-DB-WISE");
        }

        if (!SdkUtil.isSdkMode()) {
            channelList.add("BAIDU-ALIPAY-WISE");
            channelList.add("BAIDU-ALIPAY-WISE-HUABEI-PAY");
            channelList.add("BAIDU-ALIPAY-WISE-HUABEI-INSTALLMENT");

            if ("SIGN_AND_PAY_SDK".equals(scheme) ||
                "AGREEMENT_PAY_PRE_ORDER_CHECK_SDK".equals(scheme)) {
                channelList.add("BAIDU-ALIPAY-ZHIMA-WISE");
                channelList.add("BAIDU-ALIPAY-ZHIMA-DB-WISE");
            }

            channelList.add("BAIDU-BAIFUBAO-WISE");
        }

        return channelList.contains(payChannel);
    }

    public int getPayPanelType() {
        return getPayPanelType(PayConfig.getInstance().getPanelType(),
            PayConfig.getInstance().getPayType());
    }

    /**
     * Any panelType other than HALF or NONE, including null, falls back to PAY_PANEL_HALF.
     * Example: NONE with DIRECTPAY gives 3, and NONE with any other pay type gives 2.
     */
    public int getPayPanelType(String panelType, String payType) {
        int payPanelType = PAY_PANEL_HALF;
        if ("HALF".equals(panelType)) {
            payPanelType = PAY_PANEL_HALF;
        }
        else if ("NONE".equals(panelType)) {
            if ("DIRECTPAY".equals(payType)) {
                payPanelType = PAY_PANEL_DIRECT;
            }
            else {
                payPanelType = PAY_PANEL_INNER;
            }
        }
        return payPanelType;
    }

    public boolean isInterceptCancelBack(int payPanelType, String payChannel, String scheme) {
        // isHalfPay reads the configured type, not the argument, so this is true only when the
        // argument is INNER while the configuration is HALF and both channel checks pass.
        return PAY_PANEL_INNER == payPanelType && isCanSupportErrorClose(payChannel, scheme)
               && isHalfPay() && isChannelRestricted(payChannel, scheme);
    }

    /**
     * Returns 0, a value outside the PAY_PANEL constants, only for user params with panelType NONE
     * and a non-empty chosenChannel. Null params or user params give PAY_PANEL_HALF.
     */
    public int getAutoSignPanelType(PolyParam polyParam) {
        int polyPanelType = PAY_PANEL_HALF;

        if (polyParam != null && polyParam.getUserParams() != null) {
            String autoSignPanelType = polyParam.getUserParams().getString("panelType", "");
            String chosenChannel = polyParam.getUserParams().getString("chosenChannel", "");

            if (TextUtils.equals(autoSignPanelType, "NONE") && !TextUtils.isEmpty(chosenChannel)) {
                polyPanelType = 0;
            }
        }
        return polyPanelType;
    }

    /**
     * Reported as the CHANNEL statistic. getPayPanelType only yields 1 to 3, so "unknown" is never
     * returned here.
     */
    public String getCh() {
        int chType = getInstance().getPayPanelType();
        String channel = "unknown";
        if (PAY_PANEL_HALF == chType) {
            channel = "cashiersdk";
        }
        else if (PAY_PANEL_INNER == chType) {
            channel = "innercashiersdk";
        }
        else if (PAY_PANEL_DIRECT == chType) {
            channel = "directcashiersdk";
        }
        return channel;
    }

    private void setCurrentActivityEvent(String event) {
        currentEvent = event;
        Logger.info("LifeEventController#setCurrentActivityEvent->" + event);
    }
}

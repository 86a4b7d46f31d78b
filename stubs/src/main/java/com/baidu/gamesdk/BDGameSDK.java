package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Stand-in for the game platform SDK. init and login answer 0 (unless a test sets the next
 * answer) and login keeps a uid and token it makes; isLogined, getLoginUid and
 * getLoginAccessToken read that state. pay answers -30 (cancelled) unless a test sets the next
 * answer. The calls keep what they were given, and the user's actions in the SDK's own windows
 * (switching account, session timing out, anti-addiction, confirming exit) are played by a
 * test through the user* methods.
 */
public class BDGameSDK {
    private static final int PAY_CANCELLED = -30;

    private static BDGameSDKSetting setting;
    private static int nextInitResult;
    private static int nextLoginResult;
    private static int nextPayResult = PAY_CANCELLED;
    private static int authenticateResult;
    private static int authenticateState;
    private static String loginUid;
    private static String loginAccessToken;
    private static boolean splashShown;
    private static boolean floatViewShown;
    private static boolean resumed;
    private static int forcedDialogCloses;
    private static String userData;
    private static PayOrderInfo lastPayOrder;
    private static String lastPayNotifyUrl;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;
    private static IResponse<Long> antiAddictionListener;
    private static OnGameExitListener exitListener;

    public static void initApplication(Application app) {
    }

    /**
     * Marks the splash as shown and answers at once without showing any screen, unlike the SDK,
     * which shows its splash first.
     */
    public static void showSplash(Activity activity, IResponse<Void> response) {
        splashShown = true;
        response.onResponse(0, "splash", null);
    }

    public static void init(Activity activity, BDGameSDKSetting sdkSetting, IResponse<Void> response) {
        setting = sdkSetting;
        int result = nextInitResult;
        nextInitResult = 0;
        response.onResponse(result, result == 0 ? "init ok" : "init failed", null);
    }

    public static void queryGameUpdateInfo(Activity activity) {
    }

    /**
     * Answers at once with no login screen and signs in a made-up uid and token; the SDK answers
     * only after the user has signed in on its own login page.
     */
    public static void login(IResponse<Void> response) {
        int result = nextLoginResult;
        nextLoginResult = 0;
        if (result == 0) {
            signIn();
        }
        response.onResponse(result, result == 0 ? "login ok" : "login failed", null);
    }

    public static void queryLoginUserAuthenticateState(Context context, IResponse<Integer> response) {
        response.onResponse(authenticateResult, "authenticate state", authenticateState);
    }

    public static boolean isLogined() {
        return loginUid != null;
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    public static void closeFloatView(Activity activity) {
        floatViewShown = false;
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void setAntiAddictionListener(IResponse<Long> listener) {
        antiAddictionListener = listener;
    }

    public static void forceCloseDialog(Activity activity) {
        forcedDialogCloses++;
    }

    /**
     * Only keeps the listener; no exit dialog is shown, unlike the SDK, whose dialog calls the
     * listener when the user confirms.
     */
    public static void gameExit(Activity activity, OnGameExitListener listener) {
        exitListener = listener;
    }

    /**
     * Answers at once with no pay screen; the SDK answers after the user leaves its pay page.
     */
    public static void pay(Activity activity, PayOrderInfo orderInfo, String notifyUrl, IResponse<PayOrderInfo> response) {
        lastPayOrder = orderInfo;
        lastPayNotifyUrl = notifyUrl;
        int result = nextPayResult;
        nextPayResult = PAY_CANCELLED;
        response.onResponse(result, "pay result " + result, orderInfo);
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void reportUserData(String data) {
        userData = data;
    }

    private static void signIn() {
        loginUid = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000L));
        loginAccessToken = UUID.randomUUID().toString();
    }

    // ---- for tests: answers to set, the user's actions, and what the SDK was given ----

    /** Forgets every answer, listener and state kept so far. */
    public static void reset() {
        setting = null;
        nextInitResult = 0;
        nextLoginResult = 0;
        nextPayResult = PAY_CANCELLED;
        authenticateResult = 0;
        authenticateState = 0;
        loginUid = null;
        loginAccessToken = null;
        splashShown = false;
        floatViewShown = false;
        resumed = false;
        forcedDialogCloses = 0;
        userData = null;
        lastPayOrder = null;
        lastPayNotifyUrl = null;
        changeAccountListener = null;
        sessionInvalidListener = null;
        antiAddictionListener = null;
        exitListener = null;
    }

    public static void setNextInitResult(int result) {
        nextInitResult = result;
    }

    public static void setNextLoginResult(int result) {
        nextLoginResult = result;
    }

    public static void setNextPayResult(int result) {
        nextPayResult = result;
    }

    /** The answer of the real-name state query: its result code and the state it reports. */
    public static void setAuthenticateState(int result, int state) {
        authenticateResult = result;
        authenticateState = state;
    }

    /** The user switches account in the float window; 0 signs in a new account. */
    public static void userSwitchesAccount(int result) {
        if (result == 0) {
            signIn();
        }
        changeAccountListener.onResponse(result, "switch account", null);
    }

    /** The SDK finds the session expired. */
    public static void userSessionExpires() {
        loginUid = null;
        loginAccessToken = null;
        sessionInvalidListener.onResponse(0, "session invalid", null);
    }

    /** The SDK's anti-addiction check fires. */
    public static void userHitsAntiAddiction(int result) {
        antiAddictionListener.onResponse(result, "anti addiction", 0L);
    }

    /** The user confirms exit in the SDK's exit dialog. */
    public static void userConfirmsExit() {
        exitListener.onGameExit();
    }

    public static BDGameSDKSetting getSetting() {
        return setting;
    }

    public static boolean isSplashShown() {
        return splashShown;
    }

    public static boolean isFloatViewShown() {
        return floatViewShown;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static int getForcedDialogCloses() {
        return forcedDialogCloses;
    }

    public static String getUserData() {
        return userData;
    }

    public static PayOrderInfo getLastPayOrder() {
        return lastPayOrder;
    }

    public static String getLastPayNotifyUrl() {
        return lastPayNotifyUrl;
    }

    public static boolean hasExitDialog() {
        return exitListener != null;
    }
}

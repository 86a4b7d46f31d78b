/*
 * Adapts the platform's generic channel hooks to the Baidu game SDK. initApplication reads and
 * checks the channel configuration, and init then uses it to set up the SDK, registering the
 * account-switch, session and anti-addiction listeners only after a successful init. Login runs
 * doLogin, then loginBD, then the real-name query, then LoginPT, which hands the Baidu access
 * token to ZSController; the account-switch listener reuses LoginPT with the switch listener.
 * Payment first places a platform order through ZSPay, then builds a Baidu order from its number
 * and pays on the UI thread. The uid, access token and hasGetAge flag are shared across these
 * callbacks, and the lifecycle methods forward to the SDK.
 */
package com.solratec.zschannel.baidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.solratec.listener.IZSListener;
import com.solratec.listener.IZSOpenListenter;
import com.solratec.model.ZSPayInfoV;
import com.solratec.opencore.ZSPayInfo;
import com.solratec.util.URLUtil;
import com.solratec.zschannel.ZSChannel;
import com.solratec.zslog.ZSActionType;
import com.solratec.zsopensdk.ZSController;
import com.solratec.zsopensdk.ZSPay;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduChannel extends ZSChannel {
    /**
     * Set on login and on a successful account switch, and cleared when a switch fails. Being
     * static, it can be read by the static buildOrderInfo, which sends it as the CP uid.
     */
    private static String BaiDuUid;
    // baidu
    private String BaiduAppId;// 百度id
    private String BaiduAppKey; // 百度key
    private String BaiDuAccessToken;
    /**
     * Gates getThirdVerifiedInfo. It becomes true only when the real-name query returns 0, and is
     * reset on every doLogin and on a successful account switch.
     */
    private boolean hasGetAge = false;
    /**
     * Overwritten by CheckInit. Exactly "0" selects the release domain and a null payment callback
     * URL; any other value selects the debug domain and the URLUtil URL.
     */
    private String sandbox = "1";

    public BaiduChannel(String ChannelName) {
        super(ChannelName);
    }

    @Override
    protected void setBusiness() {
    }

    @Override
    public boolean initApplication(Application app, JSONObject data) {
        // The appId, appKey and sandbox stored here are read later by init, so init depends on
        // this call having run first.
        if (!CheckInit(data, ZSActionType.initApplication)) {
            return false;
        }
        BDGameSDK.initApplication(app);
        return true;
    }

    public void onCreate(Activity context) {
        super.onCreate(context);
        // The splash result is ignored; the callback body is empty.
        BDGameSDK.showSplash(context, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String desc, Void aVoid) {

            }
        });
    }

    private boolean CheckInit(JSONObject data, ZSActionType actionType) {
        // Logs the whole configuration object before any field is checked.
        LOGI("渠道配置" + data.toString(), actionType);
        BaiduAppId = data.optString("appId");
        BaiduAppKey = data.optString("appKey");
        sandbox = data.optString("sandbox");
        // optString yields "" for a missing key, so a missing key fails the same way as an empty
        // value. All three fields must be non-empty.
        return !TextUtils.isEmpty(BaiduAppId) && !TextUtils.isEmpty(BaiduAppKey) && !TextUtils.isEmpty(sandbox);
    }

    public boolean init(final Activity context, HashMap<String, Object> initMap, IZSListener initCallbackListener) {
        super.init(context, initMap, initCallbackListener);
        // 初始化百度
        BDGameSDKSetting mBDGameSDKSetting = new BDGameSDKSetting();
        // Throws NumberFormatException if appId is not a decimal number, or if it was never set
        // because initApplication did not run.
        mBDGameSDKSetting.setAppID(Long.parseLong(BaiduAppId));
        mBDGameSDKSetting.setAppKey(BaiduAppKey);
        mBDGameSDKSetting.setEnableAds(false);
        // Only the exact string "0" means release; for example "1" or "false" both select DEBUG.
        if (sandbox.equals("0")) {
            mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        } else {
            mBDGameSDKSetting.setDomain(BDGameSDKSetting.Domain.DEBUG);
        }
        //设置横竖屏
        if (getOrientation(m_activity)) {
            // getOrientation returning true selects landscape; otherwise portrait.
            mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);
        } else {
            mBDGameSDKSetting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
        }
        BDGameSDK.init(m_activity, mBDGameSDKSetting,
                new IResponse<Void>() {

                    @Override
                    public void onResponse(int resultCode, String resultDesc,
                                           Void extraData) {

                        // On 0, the update check and the three listeners are registered before
                        // success is reported. Both -10 and any other code report 2050016, but
                        // only the default branch writes an error log.
                        switch (resultCode) {
                            case 0: // 初始化成功
                                LOGI("百度渠道初始化成功", ZSActionType.initActivity);
                                BDGameSDK.queryGameUpdateInfo(m_activity);
                                setSuspendWindowChangeAccountListener(ZSActionType.initActivity);
                                setSessionInvalidListener();// Session失效监听
                                setAntiAddictionListener();// 防沉迷
                                mInitCallbackListener.onSuccess();
                                break;
                            case -10:// 初始化失败
                                mInitCallbackListener.onFailed(2050016);
                                break;
                            default:// 初始化失败
                                LOGE("百度渠道初始化失败", ZSActionType.initActivity);
                                mInitCallbackListener.onFailed(2050016);
                        }
                    }
                });
        return true;
    }

    @Override
    public void getThirdVerifiedInfo(ZSActionType actionType) {
        // Nothing is reported until a real-name query for the current login has succeeded.
        if (hasGetAge)
            updateThirdVerifiedInfo(actionType);
        else
            LOGI("未获取到实名认证的年龄，不上报", ZSActionType.getThirdVerifiedInfo);
    }

    public void doLogin(Bundle loginmap) {
        // Cleared first so that an age from an earlier login or session is not reported while the
        // new login is in flight.
        hasGetAge = false;
        // The SDK login call is made from the UI thread.
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                loginBD(ZSActionType.doLogin);
            }
        });
    }

    private void queryLoginUserAuthenticateState(final ZSActionType actionType) {
        BDGameSDK.queryLoginUserAuthenticateState(m_activity.getApplicationContext(),
                new IResponse<Integer>() {
                    @Override
                    public void onResponse(int resultCode, String resultDesc,
                                           Integer extraData) {
                        // The SDK state is mapped by value: 3 to 2, 4 to 3, 5 to 4, 2 to 5, and 0
                        // to 1. Any other value, such as 1, leaves mUserStatus unchanged.
                        if (resultCode == 0) {
                            hasGetAge = true;
                            // 将百度实名认证状态映射为用户状态
                            if (extraData == 3)
                                mUserStatus = 2;
                            else if (extraData == 4)
                                mUserStatus = 3;
                            else if (extraData == 5)
                                mUserStatus = 4;
                            else if (extraData == 2)
                                mUserStatus = 5;
                            else if (extraData == 0)
                                mUserStatus = 1;
                            LOGI("实名认证查询结果: " + extraData.toString(), actionType);
                        } else {
                            LOGI("实名认证查询失败", actionType);
                        }
                        // From here on the login proceeds whether or not the real-name query
                        // succeeded, so a failed query never blocks login.
                        LOGI("resultCode" + resultCode + "==" + extraData, actionType);
                        LOGI("百度渠道登录成功", actionType);
                        // The uid and token are read only now, after the SDK has reported login
                        // success, and LoginPT sends the token to the platform.
                        BaiDuUid = BDGameSDK.getLoginUid();
                        BaiDuAccessToken = BDGameSDK.getLoginAccessToken();
                        showFloatView(m_activity);
                        LoginPT(false, actionType);
                    }
                });
    }

    private void loginBD(final ZSActionType actionType) {
        BDGameSDK.login(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                LOGI("this login resultCode is " + resultCode, actionType);
                // 0 continues with the real-name query. -20 (cancel) reports 2050006, and every
                // other code reports 2050013.
                switch (resultCode) {
                    // 登陆成功处理
                    case 0:
                        queryLoginUserAuthenticateState(actionType);
                        break;
                    case -20: // 用户取消登录
                        LOGI("百度渠道登录  取消", actionType);
                        m_loginCallBackListener.onFailed(2050006);
                        break;
                    default:
                        LOGE("百度渠道登录  失败", actionType);
                        m_loginCallBackListener.onFailed(2050013);
                        break;
                }
            }
        });

    }

    @Override
    public void showFloatView(final Activity context) {
        // The float button is shown only while the SDK reports a logged-in user.
        if (BDGameSDK.isLogined()) {// 显示悬浮按钮
            LOGI("显示浮窗", ZSActionType.doLogin);
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    BDGameSDK.showFloatView(context);
                }
            });

        }
    }

    @Override
    public void dismissFloatView(Activity context) {
        // Unlike showFloatView, this closes the float view without checking login state.
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                BDGameSDK.closeFloatView(context);
            }
        });

    }

    private void setSuspendWindowChangeAccountListener(final ZSActionType actionType) {
        BDGameSDK.setSuspendWindowChangeAccountListener(m_activity, new IResponse<Void>() {
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                LOGI("百度渠道切换：" + resultCode, actionType);
                // 0 refreshes the uid and token and re-authenticates through the switch listener.
                // -20 keeps the current session and reports 2050033. -21 and any other code clear
                // the credentials, log the user out with no listener, and report 2050032.
                switch (resultCode) {
                    case 0://切换账号成功
                        LOGI("百度渠道切换登录成功", actionType);
                        // The real-name state queried at login belongs to the previous account.
                        hasGetAge = false;
                        BaiDuUid = BDGameSDK.getLoginUid();
                        BaiDuAccessToken = BDGameSDK.getLoginAccessToken();
                        LoginPT(true, actionType);
                        break;
                    case -20://切换账号取消
                        LOGE("百度渠道切换取消了", actionType);
                        m_switchCallBackListener.onFailed(2050033);
                        break;
                    case -21://切换账号失败
                        LOGE("百度渠道切换失败", actionType);
                        BaiDuUid = "";
                        BaiDuAccessToken = "";
                        ZSController.getInstance().doLogout(null);
                        m_switchCallBackListener.onFailed(2050032);
                        break;
                    default:
                        LOGE("百度渠道切换失败", actionType);
                        BaiDuUid = "";
                        BaiDuAccessToken = "";
                        ZSController.getInstance().doLogout(null);
                        m_switchCallBackListener.onFailed(2050032);
                        break;
                }
            }
        });
    }

    private void setSessionInvalidListener() {
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only code 0 raises the dialog. It cannot be dismissed, and its button runs
                // doLogin(null), which also clears hasGetAge.
                if (resultCode == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
                    builder.setCancelable(false);
                    builder.setMessage("您的session失效，请重新登录");
                    builder.setNeutralButton("登 录",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    doLogin(null);
                                }
                            });
                    builder.create().show();
                }
            }
        });
    }

    public void setAntiAddictionListener() {
        BDGameSDK.setAntiAddictionListener(new IResponse<Long>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Long extraData) {
                // Every anti-addiction callback closes the SDK dialog, whatever its result code or
                // payload.
                BDGameSDK.forceCloseDialog(m_activity);
            }
        });
    }

    private void LoginPT(Boolean isSwitch, ZSActionType actionType) {
        // A switch reports to the switch listener; a normal login reports to the login listener.
        IZSOpenListenter listener = m_loginCallBackListener;
        if (isSwitch)
            listener = m_switchCallBackListener;

        JSONObject payload = new JSONObject();
        try {
            payload.put("bdappid", BaiduAppId);
            payload.put("bdappkey", BaiduAppKey);
            payload.put("accesstoken", BaiDuAccessToken);
            payload.put("identification", mChannelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is sent even if a put failed, in which case it carries only the fields added
        // before the exception.
        ZSController.getInstance().doLoginOtherSDK(payload, listener, actionType);
    }

    @Override
    public void doLogout() {
        // Logout is delegated to the platform controller with the channel's logout listener.
        ZSController.getInstance().doLogout(m_logoutCallBackLister);
    }

    public void doSwitchAccount() {
        // A direct switch request always fails with 2050015. Switching only happens through the
        // float-window listener, which is the only caller of LoginPT(true).
        m_switchCallBackListener.onFailed(2050015);
    }

    public boolean isShowExitDialog() {
        return true;
    }

    @Override
    public void doExit() {
        LOGI("呼出退出框", ZSActionType.doExit);
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK shows its own exit dialog; success is reported only when the user
                // confirms exit.
                BDGameSDK.gameExit(m_activity, new OnGameExitListener() {
                    @Override
                    public void onGameExit() {
                        LOGI("点了退出按钮", ZSActionType.doExit);
                        m_exitCallBackLister.onSuccess("");
                    }
                });
            }
        });

    }

    @Override
    public void doPay(ZSPayInfo payInfo) {

        // Fails with 2050020 before any platform order is created if no Baidu user is logged in.
        if (!BDGameSDK.isLogined()) {
            m_payCallBackListener.onFailed(2050020);
            return;
        }

        ZSPayInfoV pv = ZSPay.transformationChannelPayinfo(payInfo);
        // The callback keeps the original payInfo because the Baidu order needs its name and
        // amount after the platform order returns.
        ZSPay.pay(pv, new myZSOpenCoreRechargeCallback(payInfo));
    }

    private class myZSOpenCoreRechargeCallback implements IZSOpenListenter {
        ZSPayInfo mpayInfo;

        private myZSOpenCoreRechargeCallback(ZSPayInfo payInfo) {
            mpayInfo = payInfo;
        }

        @Override
        public void onSuccess(String msg) {
            LOGI("下单成功: " + msg, ZSActionType.doPay);
            LOGI("平台下单成功，开始百度支付", ZSActionType.doPay);
            try {
                // msg must be JSON. A missing orderNO becomes "", and malformed JSON reports
                // 2050019.
                JSONObject order = new JSONObject(msg);
                String orderNO = order.optString("orderNO");
                final PayOrderInfo payOrderInfo = buildOrderInfo(mpayInfo, orderNO);
                String url = URLUtil.getUrlPayBackBaidu();
                // In release mode (sandbox "0") a null URL is passed to the SDK; otherwise the URL
                // from URLUtil is used and logged.
                if (sandbox.equals("0"))
                    url = null;
                if (!TextUtils.isEmpty(url))
                    LOGI("开始渠道下单url" + url, ZSActionType.doPay);
                LOGI("开始渠道下单", ZSActionType.doPay);
                // The lambda-style anonymous class needs an effectively final copy because url may
                // be reassigned above.
                final String finalUrl = url;
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bdpay(payOrderInfo, finalUrl, orderNO);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                m_payCallBackListener.onFailed(2050019);
            }
        }

        @Override
        public void onFailed(int code) {
            // Platform order failures are passed to the caller with their code unchanged.
            m_payCallBackListener.onFailed(code);
        }
    }

    private static PayOrderInfo buildOrderInfo(ZSPayInfo payInfo, String orderNo) {
        String cpOrderId = orderNo;
        String goodsName = payInfo.getName();
        // The amount's integer part is converted to cents, so an amount of 30 gives "3000" and a
        // total of 3000 cents. The string is never empty, so the fallback below does not change
        // it.
        String totalAmount = "" + payInfo.getAmount().intValue() * 100;
        int ratio = 1;
        if (TextUtils.isEmpty(totalAmount)) {
            totalAmount = "0";
        }
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(cpOrderId);
        payOrderInfo.setProductName(goodsName);
        payOrderInfo.setTotalPriceCent(Long.parseLong(totalAmount));
        payOrderInfo.setRatio(ratio);
        // The platform order number serves as both the cooperator serial and the extension info,
        // and the ratio is fixed at 1.
        payOrderInfo.setExtInfo(cpOrderId);
        payOrderInfo.setCpUid(BaiDuUid);
        return payOrderInfo;
    }

    private void bdpay(PayOrderInfo payOrderInfo, String url, final String orderNo) {
        BDGameSDK.pay(m_activity, payOrderInfo, url, new IResponse<PayOrderInfo>() {
            public void onResponse(int resultCode, String resultDesc,
                                   PayOrderInfo extraData) {
                String msg = "";
                LOGI("支付回调结果：" + resultCode, ZSActionType.doPay);
                LOGI("支付回调结果resultDesc：" + resultDesc, ZSActionType.doPay);
                // 0 reports success with the platform order number. -31 reports failure 2050005,
                // and -30 reports cancellation 2050004. Any other code reports 2050023, because
                // the order was submitted but its result is unknown.
                switch (resultCode) {
                    case 0:
                        msg = "成功支付";
                        LOGI(msg, ZSActionType.doPay);
                        m_payCallBackListener.onSuccess(orderNo);
                        break;
                    case -31:
                        msg = "支付失败：" + resultDesc;
                        LOGI(msg, ZSActionType.doPay);
                        m_payCallBackListener.onFailed(2050005);
                        break;
                    case -30:
                        msg = "取消支付";
                        LOGI(msg, ZSActionType.doPay);
                        m_payCallBackListener.onFailed(2050004);
                        break;
                    default:
                        msg = "订单已经提交，支付结果未知";
                        LOGI(msg, ZSActionType.doPay);
                        m_payCallBackListener.onFailed(2050023);
                        break;
                }
            }
        });

    }

    public void onResume(Activity context) {
        super.onResume(context);
        // Forwarded to the SDK after the parent's own handling; onPause follows the same pattern.
        BDGameSDK.onResume(context);
    }

    public void onPause(Activity context) {
        super.onPause(context);
        BDGameSDK.onPause(context);
    }

    public void onDestroy(final Activity context) {
        super.onDestroy(context);
        // The float view is closed when the activity is destroyed.
        BDGameSDK.closeFloatView(context);
    }

    private HashMap<String, Object> setMap(HashMap<String, Object> dataMap, String fromKey, HashMap<String, Object> baiduDataMap, String toKey) {
        // The entry is copied only when the key is present, so a present key with a null value is
        // still copied. The same target map is returned.
        if (dataMap.containsKey(fromKey)) {
            baiduDataMap.put(toKey, dataMap.get(fromKey));
        }
        return baiduDataMap;
    }

    @Override
    public void reportData(Activity context, HashMap<String, Object> dataMap) {
        LOGI("开始数据上报", ZSActionType.reportData);
        try {
            HashMap<String, Object> baiduDataMap = new HashMap<>();
            // Platform keys are renamed to Baidu keys: nickname to nick, rolename to role, zoneid
            // to server and rolelevel to level, while region and power keep their names. Absent
            // keys are left out of the report.
            baiduDataMap = setMap(dataMap, "nickname", baiduDataMap, "nick");
            baiduDataMap = setMap(dataMap, "rolename", baiduDataMap, "role");
            baiduDataMap = setMap(dataMap, "region", baiduDataMap, "region");
            baiduDataMap = setMap(dataMap, "zoneid", baiduDataMap, "server");
            baiduDataMap = setMap(dataMap, "rolelevel", baiduDataMap, "level");
            baiduDataMap = setMap(dataMap, "power", baiduDataMap, "power");

            JSONObject jsonObj = new JSONObject(baiduDataMap);
            LOGI(jsonObj.toString(), ZSActionType.reportData);
            BDGameSDK.reportUserData(jsonObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getVersion() {
        // A fixed version string is returned for this channel adapter.
        return "2.03.70";

    }
}

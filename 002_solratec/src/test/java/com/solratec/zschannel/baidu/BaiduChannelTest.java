/*
 * Drives BaiduChannel against the BDGameSDK test class and a StubServer that answers the
 * platform's login, logout, order and verified paths. start sets the channel up in a fixed order:
 * initApplication with appId, appKey and sandbox, then onCreate, the five listeners and init,
 * giving each listener its own Host. Tests fire SDK-side events through BDGameSDK's static calls
 * and check both what each Host heard and the request bodies the server got. They wait with await
 * or Host.until wherever the answer comes back through ZSController's pool threads.
 */
package com.solratec.zschannel.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.PayOrderInfo;
import com.sdkparts.stubs.StubServer;
import com.solratec.Host;
import com.solratec.opencore.ZSPayInfo;
import com.solratec.util.URLUtil;
import com.solratec.zslog.ZSActionType;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaiduChannelTest {
    /**
     * Paths the stub answers; setUp points URLUtil at the stub's base URL so ZSController's
     * requests land there.
     */
    private static final String LOGIN = "/api/user/login", LOGOUT = "/api/user/logout",
            ORDER = "/api/pay/order", VERIFIED = "/api/user/verified";
    private StubServer server;
    private BaiduChannel channel;
    private final Host init = new Host(), login = new Host(), switching = new Host(),
            logout = new Host(), exit = new Host(), pay = new Host();

    @Before
    public void setUp() throws Exception {
        // BDGameSDK is used through static calls, so its recorded results and next answers are
        // reset before every test.
        BDGameSDK.reset();
        server = new StubServer().answer(LOGIN, "{\"uid\":\"u1\"}").answer(LOGOUT, "{\"ok\":1}")
                .answer(ORDER, "{\"orderNO\":\"P1\"}").answer(VERIFIED, "{}");
        URLUtil.setServerUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void start(String sandbox) throws Exception {
        channel = new BaiduChannel("baidu");
        // All three keys are required: setUpBranches shows initApplication refusing a config that
        // lacks any one of them.
        JSONObject config = new JSONObject().put("appId", "123").put("appKey", "k").put("sandbox", sandbox);
        assertTrue(channel.initApplication(RuntimeEnvironment.getApplication(), config));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel.onCreate(activity);
        channel.setLoginCallBackListener(login);
        channel.setSwitchCallBackListener(switching);
        channel.setLogoutCallBackListener(logout);
        channel.setExitCallBackListener(exit);
        channel.setPayCallBackListener(pay);
        channel.init(activity, new HashMap<>(), init);
    }

    private String login() {
        login.heard.clear();
        channel.doLogin(null);
        // Login answers come back through ZSController's pool threads and the main looper, so
        // await idles it until the login host hears something.
        return login.await();
    }

    @Test
    public void setsUpTheSdk() throws Exception {
        // Sandbox "1" selects the DEBUG domain and "0" RELEASE; the default qualifiers give
        // portrait, and ads stay off.
        start("1");
        assertEquals("ok", init.heard.get(0));
        assertTrue(BDGameSDK.isSplashShown());
        BDGameSDKSetting setting = BDGameSDK.getSetting();
        assertEquals(123L, setting.getAppID());
        assertEquals("k", setting.getAppKey());
        assertFalse(setting.isEnableAds());
        assertEquals(BDGameSDKSetting.Domain.DEBUG, setting.getDomain());
        assertEquals(BDGameSDKSetting.Orientation.PORTRAIT, setting.getOrientation());
    }

    @Test
    public void setUpBranches() throws Exception {
        // Landscape qualifiers turn into landscape orientation in the SDK setting.
        RuntimeEnvironment.setQualifiers("land");
        start("0");
        assertEquals(BDGameSDKSetting.Domain.RELEASE, BDGameSDK.getSetting().getDomain());
        assertEquals(BDGameSDKSetting.Orientation.LANDSCAPE, BDGameSDK.getSetting().getOrientation());
        // Init results -10 and -1 from the SDK both end in failure 2050016.
        for (int code : new int[]{-10, -1}) {
            BDGameSDK.setNextInitResult(code);
            channel.init(Robolectric.buildActivity(Activity.class).get(), new HashMap<>(), init);
            assertEquals("fail:2050016", init.heard.get(init.heard.size() - 1));
        }
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(new BaiduChannel("b").initApplication(app, new JSONObject("{\"appId\":\"1\",\"appKey\":\"k\"}")));
        assertFalse(new BaiduChannel("b").initApplication(app, new JSONObject("{\"appId\":\"1\",\"sandbox\":\"1\"}")));
        assertFalse(new BaiduChannel("b").initApplication(app, new JSONObject("{\"appKey\":\"k\",\"sandbox\":\"1\"}")));
    }

    @Test
    public void logsInThroughThePlatform() throws Exception {
        start("1");
        assertEquals("ok:{\"uid\":\"u1\"}", login());
        // The login body carries the Baidu app id, the key and the current access token, plus the
        // channel's name as identification; the listener hears the platform's reply unchanged.
        JSONObject sent = new JSONObject(server.requests(LOGIN).get(0).body);
        assertEquals("123", sent.getString("bdappid"));
        assertEquals("k", sent.getString("bdappkey"));
        assertEquals(BDGameSDK.getLoginAccessToken(), sent.getString("accesstoken"));
        assertEquals("baidu", sent.getString("identification"));
        // A successful login also shows the float view.
        assertTrue(BDGameSDK.isFloatViewShown());
    }

    @Test
    public void loginBranchesAndRealNameState() throws Exception {
        start("1");
        // Asked before any login, this sends nothing, since the final count matches only the five
        // logins below.
        channel.getThirdVerifiedInfo(ZSActionType.getThirdVerifiedInfo);
        // Pairs of SDK authenticate state and the userstatus sent to the platform; state 2, for
        // example, is reported as 5.
        int[][] states = {{0, 1}, {2, 5}, {3, 2}, {4, 3}, {5, 4}};
        for (int[] state : states) {
            BDGameSDK.setAuthenticateState(0, state[0]);
            login();
            channel.getThirdVerifiedInfo(ZSActionType.getThirdVerifiedInfo);
        }
        // Reports go out on pool threads, so the test waits for all five before checking them in
        // order.
        Host.until(() -> server.requests(VERIFIED).size() == states.length);
        for (int i = 0; i < states.length; i++) {
            assertEquals(states[i][1], new JSONObject(server.requests(VERIFIED).get(i).body).getInt("userstatus"));
        }
        // A failed authenticate query, -1, does not stop login, and the query after it sends no
        // report.
        BDGameSDK.setAuthenticateState(-1, 0);
        assertEquals("ok:{\"uid\":\"u1\"}", login());
        channel.getThirdVerifiedInfo(ZSActionType.getThirdVerifiedInfo);
        // Login result -20 maps to 2050006, and -1 to 2050013.
        BDGameSDK.setNextLoginResult(-20);
        assertEquals("fail:2050006", login());
        BDGameSDK.setNextLoginResult(-1);
        assertEquals("fail:2050013", login());
        // A sleep rather than a poll, because this checks that no further report ever arrives.
        Thread.sleep(200);
        assertEquals(states.length, server.requests(VERIFIED).size());
    }

    @Test
    public void switchesAccountFromTheFloatWindow() throws Exception {
        start("1");
        login();
        // A switch the SDK reports with 0 logs in through the platform again and answers the
        // switch listener with that reply.
        BDGameSDK.userSwitchesAccount(0);
        assertEquals("ok:{\"uid\":\"u1\"}", switching.await());
        // The state queried for the first account is not reported for the new one.
        channel.getThirdVerifiedInfo(ZSActionType.getThirdVerifiedInfo);
        // The second login request carries the access token the SDK holds after the switch.
        assertEquals(BDGameSDK.getLoginAccessToken(),
                new JSONObject(server.requests(LOGIN).get(1).body).getString("accesstoken"));
        // Switch result -20 gives 2050033, while -21 and -1 below give 2050032.
        BDGameSDK.userSwitchesAccount(-20);
        assertEquals("fail:2050033", switching.heard.get(1));
        for (int code : new int[]{-21, -1}) {
            login();
            BDGameSDK.userSwitchesAccount(code);
            assertEquals("fail:2050032", switching.heard.get(switching.heard.size() - 1));
            pay.heard.clear();
            // After each failed switch, the order reaches Baidu with an empty cp uid, so no
            // logged-in uid is left.
            channel.doPay(new ZSPayInfo("cp1", "gems", 6.0));
            pay.await();
            assertEquals("", BDGameSDK.getLastPayOrder().getCpUid());
        }
        // The failed switches sent two platform logouts in all and no verified report.
        Host.until(() -> server.requests(LOGOUT).size() == 2);
        assertTrue(server.requests(VERIFIED).isEmpty());
        // Called by the game at this point, a switch fails with 2050015.
        channel.doSwitchAccount();
        assertEquals("fail:2050015", switching.heard.get(switching.heard.size() - 1));
    }

    @Test
    public void paysAfterAPlatformOrder() throws Exception {
        start("1");
        login();
        // Result 0 pays; the platform's order number P1 from the order reply becomes both the
        // cooperator order serial and the ext info.
        BDGameSDK.setNextPayResult(0);
        channel.doPay(new ZSPayInfo("cp1", "gems", 6.5));
        assertEquals("ok:P1", pay.await());
        JSONObject order = new JSONObject(server.requests(ORDER).get(0).body);
        assertEquals("cp1", order.getString("cporderid"));
        PayOrderInfo info = BDGameSDK.getLastPayOrder();
        assertEquals("P1", info.getCooperatorOrderSerial());
        assertEquals("gems", info.getProductName());
        // 6.5 arrives as 600 cents, so the price is cut to whole units before it is multiplied by
        // 100.
        assertEquals(600L, info.getTotalPriceCent());
        assertEquals(BDGameSDK.getLoginUid(), info.getCpUid());
        assertEquals("P1", info.getExtInfo());
        // The notify URL is the server base, then /api/pay/notify/, then the channel name.
        assertEquals(server.baseUrl() + "/api/pay/notify/baidu", BDGameSDK.getLastPayNotifyUrl());
    }

    @Test
    public void payBranches() throws Exception {
        start("0");
        // Paying before login is answered at once with 2050020, which the test reads without any
        // wait.
        channel.doPay(new ZSPayInfo("cp1", "gems", 6.0));
        assertEquals("fail:2050020", pay.heard.get(0));
        login();
        // Pay results -31, -30 and -1 map to 2050005, 2050004 and 2050023.
        int[][] results = {{-31, 2050005}, {-30, 2050004}, {-1, 2050023}};
        for (int[] result : results) {
            pay.heard.clear();
            BDGameSDK.setNextPayResult(result[0]);
            channel.doPay(new ZSPayInfo("cp1", "gems", 6.0));
            assertEquals("fail:" + result[1], pay.await());
        }
        assertNull(BDGameSDK.getLastPayNotifyUrl());
        pay.heard.clear();
        // An order reply that is not JSON fails with 2050019; an HTTP 500 reaches the listener as
        // its own status.
        server.answer(ORDER, "not json");
        channel.doPay(new ZSPayInfo("cp1", "gems", 6.0));
        assertEquals("fail:2050019", pay.await());
        pay.heard.clear();
        server.answer(ORDER, 500, "{}");
        channel.doPay(new ZSPayInfo("cp1", "gems", 6.0));
        assertEquals("fail:500", pay.await());
    }

    @Test
    public void sessionLogoutExitDataAndLifeCycle() throws Exception {
        start("1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An expired session raises a dialog that cannot be cancelled; its neutral button logs in
        // again and answers the login listener.
        BDGameSDK.userSessionExpires();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals("ok:{\"uid\":\"u1\"}", login.await());
        // An anti-addiction notice makes the channel close the SDK's forced dialog once.
        BDGameSDK.userHitsAntiAddiction(1);
        assertEquals(1, BDGameSDK.getForcedDialogCloses());
        channel.doLogout();
        assertEquals("ok:{\"ok\":1}", logout.await());
        // The logout body is the login reply that ZSController stored.
        assertEquals("{\"uid\":\"u1\"}", server.requests(LOGOUT).get(0).body);
        channel.doExit();
        // doExit only opens the SDK's exit dialog; the exit listener hears "ok:" once the user
        // confirms.
        assertTrue(BDGameSDK.hasExitDialog() && exit.heard.isEmpty());
        BDGameSDK.userConfirmsExit();
        assertEquals("ok:", exit.heard.get(0));
        HashMap<String, Object> data = new HashMap<>();
        data.put("nickname", "n");
        data.put("rolename", "r");
        data.put("region", "g");
        data.put("zoneid", "z");
        data.put("rolelevel", 3);
        // Known role keys are renamed to nick, role, region, server and level, while a map with
        // none of them is passed on as it is.
        channel.reportData(activity, data);
        JSONObject sent = new JSONObject(BDGameSDK.getUserData());
        assertEquals(5, sent.length());
        assertEquals("n r g z 3", sent.get("nick") + " " + sent.get("role") + " " + sent.get("region")
                + " " + sent.get("server") + " " + sent.get("level"));
        data.clear();
        data.put("power", 9);
        channel.reportData(activity, data);
        assertEquals("{\"power\":9}", BDGameSDK.getUserData());
        channel.dismissFloatView(activity);
        assertFalse(BDGameSDK.isFloatViewShown());
        channel.showFloatView(activity);
        assertTrue(BDGameSDK.isFloatViewShown());
        // Life-cycle calls reach the SDK, and onDestroy also hides the float view.
        channel.onResume(activity);
        assertTrue(BDGameSDK.isResumed());
        channel.onPause(activity);
        assertFalse(BDGameSDK.isResumed());
        channel.onDestroy(activity);
        assertFalse(BDGameSDK.isFloatViewShown());
        assertEquals("2.03.70", channel.getVersion());
    }

}

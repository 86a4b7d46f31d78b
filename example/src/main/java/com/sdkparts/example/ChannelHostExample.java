/*
 * Plays a game that drives the channel part under Robolectric against a local StubServer that
 * answers login, verification and order paths. The game sets the server URL, builds an Activity
 * and creates the channel. It then calls `initApplication`, `onCreate`, the two listener setters,
 * `init`, `doLogin` and `doPay` in that order, waiting after each asynchronous call. Last, it sets
 * up the pay plug-in and calls its `pay` function. Each call gets its own `Printer`, whose `heard`
 * flag is what the test waits on.
 */
package com.sdkparts.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sdkparts.stubs.StubServer;
import com.solratec.listener.IZSListener;
import com.solratec.listener.IZSOpenListenter;
import com.solratec.opencore.ZSPayInfo;
import com.solratec.plugin.douyinpay.PluginModelDYpay;
import com.solratec.util.URLUtil;
import com.solratec.zschannel.baidu.BaiduChannel;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game, the host of the channel part: it creates the channel, hands in its listeners, and
 * calls init, login and a pay on the main thread of its Activity, then pays through the pay
 * plug-in. The channel platform's server is StubServer; each result is printed as the game
 * received it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHostExample {

    /** A game's listener: prints what it hears, and lets the game wait for the answer. */
    static class Printer implements IZSOpenListenter, IZSListener {
        /**
         * The label printed in front of each answer, naming the call this `Printer` listens to.
         */
        final String call;
        /**
         * Volatile, because it is set from whichever thread calls the listener and read by `await`
         * on the test thread. It is never reset, so one `Printer` serves only one call.
         */
        volatile boolean heard;

        Printer(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(String msg) {
            print("onSuccess(" + msg + ")");
        }

        @Override
        public void onSuccess() {
            print("onSuccess()");
        }

        @Override
        public void onFailed(int code) {
            print("onFailed(" + code + ")");
        }

        /**
         * Every callback variant goes through here, so any answer, success or failure, ends the
         * wait.
         */
        private void print(String result) {
            System.out.println(call + " -> " + result);
            heard = true;
        }

        /** Runs the main thread until the answer came (the platform answers from a pool thread). */
        void await() throws InterruptedException {
            // The same 500 rounds of idling the main looper and sleeping 10 ms (about 5 s). It
            // returns silently if no answer came.
            for (int i = 0; i < 500 && !heard; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void run() throws Exception {
        try (StubServer platform = new StubServer()) {
            // Registered before the URL is set and before the channel exists, so the first request
            // already finds its answer.
            platform.answer("/api/user/login", "{\"uid\":\"game-user-1\"}")
                    .answer("/api/user/verified", "{}")
                    .answer("/api/pay/order", "{\"orderNO\":\"ORDER-1001\"}");
            // Set before any channel call, so every call below uses the stub's address.
            URLUtil.setServerUrl(platform.baseUrl());

            Application app = RuntimeEnvironment.getApplication();
            // `setup()` takes the Activity through create, start and resume before the channel
            // gets it.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            BaiduChannel channel = new BaiduChannel("baidu");
            // All config values are strings, including `appId` and `sandbox`.
            JSONObject config = new JSONObject().put("appId", "10001").put("appKey", "game-key").put("sandbox", "1");
            System.out.println("initApplication -> " + channel.initApplication(app, config));
            // `onCreate` runs before `init`, matching an Activity's lifecycle order.
            channel.onCreate(activity);
            Printer login = new Printer("doLogin");
            Printer pay = new Printer("doPay");
            // The login and pay listeners are set before `doLogin` and `doPay`. Those two calls
            // take no listener of their own, so their answers reach these printers.
            channel.setLoginCallBackListener(login);
            channel.setPayCallBackListener(pay);
            Printer init = new Printer("init");
            // `init` gets an empty map and its own listener as a parameter.
            channel.init(activity, new HashMap<String, Object>(), init);
            init.await();

            // Passed null; the answer goes to the `login` printer set above.
            channel.doLogin(null);
            login.await();

            // The pay SDK stand-in answers "cancelled" (the user did not pay), so the game hears a failure.
            channel.doPay(new ZSPayInfo("cp-order-7", "100 gems", 6.0));
            pay.await();

            // The plug-in is set up the same way: `initApplication`, then `initActivity`, then
            // `callFunction`.
            PluginModelDYpay plugin = new PluginModelDYpay("dypay");
            plugin.initApplication(app, new JSONObject());
            plugin.initActivity(activity);
            Printer pluginPay = new Printer("PluginModelDYpay.pay");
            // The pay arguments are a JSON string whose `appPayData` object is nested inside it;
            // the answer goes to `pluginPay`.
            plugin.callFunction("pay", "{\"appid\":\"a1\",\"partnerid\":\"p1\",\"appPayData\":{\"payData\":\"prepay-1\","
                    + "\"timeStamp\":\"1700000000\",\"nonce\":\"n1\",\"sign\":\"s1\",\"packageSign\":\"pk1\"}}", pluginPay);
            pluginPay.await();
        }
    }
}

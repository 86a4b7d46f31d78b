/*
 * Runs the cashier part end to end under Robolectric against a local StubServer, which holds a
 * canned body for each path the run expects. The run initialises the part, gives it the stub's
 * base URL and installs one result listener before any page is built. It then loads the channel
 * panel, runs the sign page and the pay page in turn. The listener's counter `results` is the
 * state the steps share: each step saves the count first, then waits in `await` until the count
 * grows. The `order` Bundle feeds all three flows, and the pay page also gets the params the panel
 * produced.
 */
package com.sdkparts.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.baidu.poly3.R;
import com.baidu.poly3.core.init.SdkInitializer;
import com.baidu.poly3.core.result.PayResultReporter;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.UrlUtil;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.PolyActivity;
import com.baidu.poly3.widget.activity.PolyApplySignActivity;
import com.baidu.poly3.widget.inner.PolyPayInnerView;
import com.baidu.poly3.widget.sign.ApplySignView;
import com.sdkparts.stubs.StubServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A host app of the cashier part: it starts the part, hands in its result listener and its
 * IChannelAuth, shows the inner channel panel in its own Activity, runs a sign-up flow and pays
 * an order. The cashier server is StubServer; each result is printed as the host received it.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierHostExample {

    /** The host's page that holds the cashier's inner channel panel. */
    public static class HostActivity extends Activity {
        /**
         * Package-private so the test can reach it after `setup()`; it stays null until `onCreate`
         * has run.
         */
        PolyPayInnerView channelPanel;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The panel gets this Activity as its context and becomes the whole content view, so
            // it is attached before the test calls `startLoad` on it.
            channelPanel = new PolyPayInnerView(this);
            setContentView(channelPanel);
        }
    }

    /** The host's Alipay authorization; this host's user leaves Alipay without deciding. */
    public static class HostChannelAuth implements IChannelAuth {
        @Override
        public void aLiAuth(Activity activity, String signInfo, Callback<JSONObject> callback) {
            // Only prints the sign info; `callback` is never called.
            System.out.println("IChannelAuth.aLiAuth(" + signInfo + ")");
        }
    }

    /**
     * Counts the answers the `PayResultReporter` listener has heard. It is volatile so a write
     * from whichever thread calls the listener is seen by the `await` loop on the test thread.
     */
    private volatile int results;

    @Test
    public void run() throws Exception {
        // Try-with-resources stops the server when the run ends, even if a step throws.
        try (StubServer cashier = new StubServer()) {
            // Every answer is registered before the part is started, so no request made during the
            // run meets a 404 for these paths. Each `answer` call returns the same server, so the
            // calls chain, and each path gets status 200.
            cashier.answer("/statistics", "{}")
                    .answer("/channels", "{\"channelBanner\":{\"title\":\"Pay with\",\"dropDownText\":\"More\"},"
                            + "\"payChannels\":[{\"payChannel\":\"BAIDU-ALIPAY-WISE\",\"displayName\":\"Alipay\",\"isSelected\":1},"
                            + "{\"payChannel\":\"BAIDU-BOC-DRMB-WISE\",\"displayName\":\"Digital RMB\"}]}")
                    .answer("/sign/info", "{\"signInfo\":\"sign-1\",\"payChannel\":\"BAIDU-ALIPAY-WISE\",\"signLogicType\":\"SERVER\","
                            + "\"signPromptData\":{\"guideSignTitleTxt\":\"Pay without password\",\"signSuccessTxt\":\"Done\"}}")
                    .answer("/sign/open", "{}")
                    .answer("/pay/info", "{\"payInfo\":{\"orderInfo\":\"order=ORDER-2001\"}}");

            // `init` and `setServerUrl` run before any Activity or view is built, so the pages
            // below start with the stub's address already in place.
            SdkInitializer.init(RuntimeEnvironment.getApplication());
            UrlUtil.setServerUrl(cashier.baseUrl());
            // Every result bumps `results`. The waits below compare it with a count taken just
            // before their step, so each waits for a new result and not one heard earlier.
            PayResultReporter.getInstance().setListener((result, code, msg, extra) -> {
                System.out.println("PayResultReporter -> result " + result + ", code " + code + ", " + msg);
                results++;
            });

            // `setup()` drives the Activity through create, start and resume, so `onCreate` has
            // already filled `channelPanel`.
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            // The same `order` (orderId and totalAmount, both as strings) goes to the panel, the
            // sign page and, merged into `payParams`, the pay page.
            Bundle order = new Bundle();
            order.putString("orderId", "ORDER-2001");
            order.putString("totalAmount", "600");
            // A one-element array, because the lambda may only capture effectively final locals;
            // the load callback sets the flag.
            final boolean[] loaded = {false};
            // Registered before `startLoad`, so actions raised while the panel loads are printed
            // too.
            host.channelPanel.registerActionListener((action, extra) ->
                    System.out.println("channel panel action " + action + " " + extra));
            host.channelPanel.startLoad(new PolyParam(order), (code, subCode, msg, extra) -> {
                System.out.println("channel panel load -> " + code + "/" + subCode + " " + msg);
                loaded[0] = true;
            });
            // `await` gives up silently after about 5 s, so the run goes on even if the panel
            // never reported.
            await(() -> loaded[0]);
            Bundle payParams = host.channelPanel.getInlinePayParams();
            System.out.println("channel panel chosen channel -> " + payParams.getString("chosenChannel"));

            // A sign-up flow: the host starts the page; its user taps the sign button.
            Intent sign = new Intent(host, PolyApplySignActivity.class)
                    .putExtra("key_bundle", new PolyParam(order))
                    .putExtra("key_auth_channel", new HostChannelAuth());
            // Robolectric only records this intent; `getNextStartedActivity` fetches it, and
            // `buildActivity` then creates the sign page from it.
            host.startActivity(sign);
            PolyApplySignActivity signPage = Robolectric.buildActivity(PolyApplySignActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            ApplySignView signView = signPage.findViewById(R.id.poly_apply_sign_view);
            // The button is clicked only once the sign view shows, or after the 5 s limit.
            await(() -> signView.getVisibility() == View.VISIBLE);
            // Taken before the click, so the wait needs a result reported after it.
            int before = results;
            signView.getProgressBtn().performClick();
            await(() -> results > before);

            // A payment with the channel chosen in the panel; the Alipay stand-in answers "cancelled".
            payParams.putAll(order);
            host.startActivity(new Intent(host, PolyActivity.class).putExtra("key_bundle", new PolyParam(payParams)));
            // Taken before `setup()`, because a result reported while the pay page is created must
            // still count as new.
            int beforePay = results;
            // As with the sign page, the recorded intent is built into a real `PolyActivity`. The
            // Activity itself is not kept; only the result counter is watched.
            Robolectric.buildActivity(PolyActivity.class, shadowOf(host).getNextStartedActivity()).setup();
            await(() -> results > beforePay);
        }
    }

    /** Runs the main thread until the host has heard the answer (the server answers on a pool thread). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round checks `done` first, then runs the tasks posted to the main looper, then
        // sleeps 10 ms so other threads can progress. After 500 rounds (about 5 s) it returns
        // without failing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

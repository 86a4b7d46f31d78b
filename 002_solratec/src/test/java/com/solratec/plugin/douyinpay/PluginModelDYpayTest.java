/*
 * Checks the Douyin pay plugin against the DyPay test class: an order JSON enters through
 * callFunction("pay"), its fields are renamed into the map DyPay receives, and DyPay's result
 * codes come back to the host as "ok:" or a fixed failure code. Each test gets a fresh plugin
 * already past initApplication, and initActivity is left to the tests.
 */
package com.solratec.plugin.douyinpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solratec.Host;
import com.ss.android.dypay.api.DyPay;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginModelDYpayTest {
    /**
     * Its appPayData fields reach DyPay as prepayid, timestamp, noncestr and package; the order
     * has no sign.
     */
    private static final String TN = "{\"appid\":\"a1\",\"partnerid\":\"p1\",\"appPayData\":"
            + "{\"payData\":\"pre1\",\"timeStamp\":\"t1\",\"nonce\":\"n1\",\"packageSign\":\"pk1\"}}";
    private PluginModelDYpay plugin;
    private final Host host = new Host();

    @Before
    public void setUp() {
        plugin = new PluginModelDYpay("dypay");
        plugin.initApplication(RuntimeEnvironment.getApplication(), new JSONObject());
    }

    /**
     * Reads the answer right after callFunction returns, so these tests rely on the plugin
     * answering synchronously; null means it answered nothing.
     */
    private String pay(String tn) {
        host.heard.clear();
        plugin.callFunction("pay", tn, host);
        return host.heard.isEmpty() ? null : host.heard.get(0);
    }

    @Test
    public void paysThroughFunctionMapWithRenamedKeys() {
        plugin.initActivity(Robolectric.buildActivity(Activity.class).setup().get());
        DyPay.setNextResultCode("0");
        assertEquals("ok:", pay(TN));
        Map<String, String> info = DyPay.lastPayInfo();
        assertEquals("a1", info.get("appid"));
        assertEquals("p1", info.get("partnerid"));
        assertEquals("pre1", info.get("prepayid"));
        assertEquals("pk1", info.get("package"));
        assertEquals("n1", info.get("noncestr"));
        assertEquals("t1", info.get("timestamp"));
        // With no sign in the order, the map still carries the key, set to an empty string.
        assertEquals("", info.get("sign"));
    }

    @Test
    public void mapsResultCodesAndBadOrders() {
        plugin.initActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Code 3 also counts as paid; the next result code covers one payment only.
        DyPay.setNextResultCode("3");
        assertEquals("ok:", pay(TN));
        assertEquals("fail:2050004", pay(TN)); // the client's own answer: not paid ("1")
        // Code 2, an order without appPayData and text that is not JSON all end in 2050005.
        DyPay.setNextResultCode("2");
        assertEquals("fail:2050005", pay(TN));
        assertEquals("fail:2050005", pay("{\"appid\":\"a1\"}"));
        assertEquals("fail:2050005", pay("not json"));
    }

    @Test
    public void doesNothingBeforeInitActivity() {
        Map<String, String> before = DyPay.lastPayInfo();
        // Before initActivity nothing is answered, and the identity check shows DyPay's last pay
        // info was never replaced.
        assertNull(pay(TN));
        assertTrue(before == DyPay.lastPayInfo());
    }
}

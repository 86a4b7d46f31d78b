/*
 * Exercises the plain HTTP requester and the order-status API against the stub server. Raw
 * requests use a StringCallBack whose parseResponse changes the body before onSuccess sees it. API
 * calls use a JSON callback that records whether it ran on the main looper. The error tests cover
 * an error HTTP status, a server already closed and a device with no active network, and each
 * checks the code and localized message given to the callback and the event sent to statistics.
 */
package com.baidu.poly3.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.poly3.FoundationHost;
import com.baidu.poly3.R;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyApi;
import com.baidu.poly3.http.api.UrlUtil;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
    private FoundationHost host;
    private final List<String> answers = new ArrayList<>();

    /**
     * Each answer is recorded as main-thread flag, outcome, code and message, so one string
     * assertion checks both the thread and the content.
     */
    private final Callback<JSONObject> callback = new Callback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            answers.add(onMain() + " ok " + result.optString("orderStatus"));
        }

        @Override
        public void onError(Throwable error, int code, String message) {
            answers.add(onMain() + " error " + code + " " + message);
        }
    };

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private Bundle order() {
        Bundle params = new Bundle();
        // The space shows the form encoding: it reaches the server as "orderId=A+1".
        params.putString("orderId", "A 1");
        return params;
    }

    @Before
    public void setUp() throws Exception {
        host = new FoundationHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void answerReachesOnSuccessOnMainThreadAfterParseResponse() {
        host.server.answer("/x", "raw");
        // The request shows up under /x on the stub server, so the server URL points there in
        // these tests.
        new HttpRequester().execute(new PolyRequestConfig(UrlUtil.getServerUrl() + "/x", "a=1"), new StringCallBack() {
            @Override
            public String parseResponse(String url, boolean isEncrypt, String body) {
                return "parsed " + body;
            }

            @Override
            public void onSuccess(String response, int code) {
                answers.add(onMain() + " " + response + " " + code);
            }

            @Override
            public void onError(Throwable error, int code, String message) {
                answers.add("error " + code);
            }
        });
        FoundationHost.await(() -> !answers.isEmpty());
        // parseResponse runs before onSuccess, which gets the parsed text and status 200 on the
        // main thread.
        assertEquals("true parsed raw 200", answers.get(0));
        assertEquals("a=1", host.server.requests("/x").get(0).body);
    }

    @Test
    public void polyApiPostsTheOrderAndHandsOnTheJson() {
        host.server.answer("/order/status", "{\"orderStatus\":\"paid\"}");
        PolyApi.getInstance().queryOrderStatus(order(), callback);
        FoundationHost.await(() -> !answers.isEmpty());
        assertEquals("true ok paid", answers.get(0));
        assertEquals("orderId=A+1", host.server.requests("/order/status").get(0).body);
    }

    @Test
    public void otherStatusGivesThatStatusAndReportsEvent1() {
        // A non-success status is passed on as the error code with the generic error tip. The
        // statistics event carries id 1, the escaped path, the status and the body.
        host.server.answer("/order/status", 503, "busy");
        PolyApi.getInstance().queryOrderStatus(order(), callback);
        FoundationHost.await(() -> !answers.isEmpty());
        assertEquals("true error 503 " + text(R.string.poly_error_tips), answers.get(0));
        FoundationHost.await(() -> host.statistics().contains("status code 503, response busy"));
        assertTrue(host.statistics().contains("\"id\":\"1\",") && host.statistics().contains("\"path\":\"\\/order\\/status\""));
    }

    @Test
    public void failedConnectionGivesMinus1000AndReportsEvent1() throws Exception {
        // Starting and then closing a server leaves an address with nothing listening, so the
        // connection itself fails and the callback gets -1000.
        com.sdkparts.stubs.StubServer closed = new com.sdkparts.stubs.StubServer();
        closed.close();
        new HttpRequester().execute(new PolyRequestConfig(closed.baseUrl() + "/order/status", ""), new StringCallBack() {
            @Override
            public void onSuccess(String response, int code) {
                answers.add("ok");
            }

            @Override
            public void onError(Throwable error, int code, String message) {
                answers.add(onMain() + " error " + code + " " + message);
            }
        });
        FoundationHost.await(() -> !answers.isEmpty());
        assertEquals("true error -1000 " + text(R.string.poly_error_tips), answers.get(0));
        FoundationHost.await(() -> host.statistics().contains("\"path\":\"\\/order\\/status\""));
    }

    @Test
    public void noNetworkGives119501WithoutRequest() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the requester never connects, as the empty request list at the
        // end shows.
        shadowOf(manager).setActiveNetworkInfo(null);
        // Called with a null callback, which must not throw when there is no network.
        new HttpRequester().execute(new PolyRequestConfig(UrlUtil.getServerUrl() + "/order/status", ""), null);
        PolyApi.getInstance().queryOrderStatus(order(), callback);
        // Read without waiting, so the no-network error reaches the callback before
        // queryOrderStatus returns.
        assertEquals("true error 119501 " + text(R.string.common_error_tips), answers.get(0));
        FoundationHost.await(() -> host.statistics().contains("network error"));
        assertTrue(host.server.requests("/order/status").isEmpty());
    }
}

/*
 * Replaces the network layer with a host-provided channel through AppContext's ability provider,
 * and checks that API calls go through it instead of the stub server. The fake channel records
 * each request config. It answers from a new thread, with channelAnswer as the body, or with an
 * error when that field is null. The tests check that the API callback still arrives on the main
 * thread and that a channel failure reaches statistics.
 */
package com.baidu.poly3.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.baidu.poly3.FoundationHost;
import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyApi;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BdtlsRequestHandlerTest {
    private FoundationHost host;
    private final List<String> answers = new ArrayList<>();
    private final List<PolyRequestConfig> sent = new ArrayList<>();
    /** What the host's channel answers, from its own thread: a body, or null for a failure. */
    private String channelAnswer;

    private final Callback<JSONObject> callback = new Callback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject result) {
            answers.add(onMain() + " ok " + result.optInt("payStatus"));
        }

        @Override
        public void onError(Throwable error, int code, String message) {
            answers.add(onMain() + " error " + code + " " + message);
        }
    };

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Before
    public void setUp() throws Exception {
        host = new FoundationHost();
        // The provider returns the channel itself: a function that takes the request config and
        // the callback to answer.
        AppContext.setAbilityProvider(() -> (config, stringCallBack) -> {
            sent.add(config);
            // Answering from a separate thread is what lets the test show the callback is moved
            // onto the main looper.
            new Thread(() -> {
                if (channelAnswer != null) {
                    stringCallBack.onSuccess(channelAnswer, 200);
                } else {
                    stringCallBack.onError(new IOException("handshake failed"), 4001, "channel down");
                }
            }).start();
        });
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void requestGoesThroughTheHostChannelAndAnswersOnMain() {
        channelAnswer = "{\"payStatus\":2}";
        Bundle params = new Bundle();
        params.putString("orderId", "B1");
        PolyApi.getInstance().queryOrderStatus(params, callback);
        FoundationHost.await(() -> !answers.isEmpty());
        assertEquals("true ok 2", answers.get(0));
        // The config still names the stub server's URL, yet the server receives nothing, so only
        // the channel carried the request.
        assertEquals(host.server.baseUrl() + "/order/status", sent.get(0).getUrl());
        assertEquals("orderId=B1", sent.get(0).getBody());
        assertEquals("application/json", sent.get(0).getHeaders().map().get("Accept"));
        assertTrue(host.server.requests("/order/status").isEmpty());
    }

    @Test
    public void channelErrorReachesCallbackAndReportsBdtlsEvent() {
        PolyApi.getInstance().riskVerify(new Bundle(), callback);
        FoundationHost.await(() -> !answers.isEmpty());
        assertEquals("true error 4001 channel down", answers.get(0));
        // After the callback, the exception message and a bdtls flag of 1 are reported in a
        // statistics event.
        FoundationHost.await(() -> host.statistics().contains("handshake failed"));
        assertTrue(host.statistics().contains("\"bdtls\":1"));
    }
}

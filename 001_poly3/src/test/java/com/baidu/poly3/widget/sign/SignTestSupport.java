/*
 * Shared static fixture for the sign tests: start must run before each test and stop after it,
 * because results, server and Auth's fields are static and outlive a single test. start resets
 * them and initialises the SDK. It then points the SDK's URLs at a fresh stub server and records
 * every reported result as result/code.
 */
package com.baidu.poly3.widget.sign;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.baidu.poly3.FoundationHost;
import com.baidu.poly3.core.init.SdkInitializer;
import com.baidu.poly3.core.result.PayResultReporter;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.UrlUtil;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.sdkparts.stubs.StubServer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the part the way a host does and records what it hands back. */
public final class SignTestSupport {
    /**
     * Only start clears this list, so results from an earlier test stay until the next start.
     */
    public static final List<String> results = new ArrayList<>();
    public static StubServer server;

    private SignTestSupport() {
    }

    public static void start() throws Exception {
        results.clear();
        Auth.code = null;
        Auth.calls = 0;
        server = new StubServer();
        Context app = RuntimeEnvironment.getApplication();
        SdkInitializer.init(app);
        // setServerUrl reads baseUrl, so the stub server has to exist before this call.
        UrlUtil.setServerUrl(server.baseUrl());
        PayResultReporter.getInstance().setListener((result, code, msg, extra) -> results.add(result + "/" + code));
    }

    public static void stop() {
        PayResultReporter.getInstance().setListener(null);
        server.close();
    }

    public static PolyParam param(String... keyValues) {
        Bundle b = new Bundle();
        // Arguments come in key, value pairs: param("a", "1") gives one entry, and an odd count
        // throws when keyValues[i + 1] runs past the end.
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return new PolyParam(b);
    }

    public static void installAlipay() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.eg.android.AlipayGphone";
        // The shadow package manager then lists this package as installed for the code under test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs main-thread work until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        FoundationHost.await(condition);
    }

    /** The host's channel authorization: answers the code a test sets, or never when it is null. */
    public static class Auth implements IChannelAuth {
        public static String code;
        public static int calls;

        @Override
        public void aLiAuth(Activity activity, String signInfo, Callback<JSONObject> callback) {
            calls++;
            if (code != null) {
                // Every code, failing ones such as 6002 included, arrives through onSuccess as
                // {"code": code}, so the outcome follows from the code alone.
                callback.onSuccess(new JSONObject(Collections.singletonMap("code", code)));
            }
        }
    }
}

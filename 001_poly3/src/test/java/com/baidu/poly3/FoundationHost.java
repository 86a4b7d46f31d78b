/*
 * Test harness that starts the SDK against a local StubServer. The constructor initializes the SDK
 * with Robolectric's application, clears the ability provider and points server URLs at the stub,
 * which answers statistics posts with "{}". await pumps the main looper, statistics joins the
 * posted bodies, and close undoes the setup, so the class fits try-with-resources.
 */
package com.baidu.poly3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.core.init.SdkInitializer;
import com.baidu.poly3.http.api.UrlUtil;
import com.sdkparts.stubs.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** The part started as a host starts it, on a StubServer that takes statistics. */
public class FoundationHost implements AutoCloseable {
    public final StubServer server = new StubServer();

    public FoundationHost() throws IOException {
        SdkInitializer.init(RuntimeEnvironment.getApplication());
        AppContext.setAbilityProvider(null);
        UrlUtil.setServerUrl(server.baseUrl());
        server.answer("/statistics", "{}");
    }

    /** Runs the main looper until done holds; pool work finishes meanwhile. */
    public static void await(BooleanSupplier done) {
        // Five-second limit. Each pass runs the queued main-looper tasks, then sleeps 5ms so
        // background threads can post more.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public String statistics() {
        StringBuilder all = new StringBuilder();
        // Bodies are joined in request order with no separator.
        for (StubServer.Request request : server.requests("/statistics")) {
            all.append(request.body);
        }
        return all.toString();
    }

    @Override
    public void close() {
        AppContext.setAbilityProvider(null);
        server.close();
    }
}

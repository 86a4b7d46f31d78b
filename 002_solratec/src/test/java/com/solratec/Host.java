/*
 * Test listener for both SDK listener interfaces: each callback is appended to heard as a short
 * string, and until drives the Robolectric main looper so that callbacks other threads post to it
 * get run.
 */
package com.solratec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solratec.listener.IZSListener;
import com.solratec.listener.IZSOpenListenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** What a host's listeners heard ("ok:msg" / "fail:code"), and waiting for pool-thread work. */
public class Host implements IZSOpenListenter, IZSListener {
    public final List<String> heard = new CopyOnWriteArrayList<>();

    public void onSuccess(String msg) { heard.add("ok:" + msg); }

    public void onSuccess() { heard.add("ok"); }

    public void onFailed(int code) { heard.add("fail:" + code); }

    /** Idles the main looper until something was heard, and returns the last of it. */
    public String await() {
        until(() -> !heard.isEmpty());
        // The newest entry, so a test that clears heard first gets this call's answer.
        return heard.get(heard.size() - 1);
    }

    public static void until(BooleanSupplier done) {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds in all,
        // before giving up.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // One last idle and check, so a condition met during the final sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }
}

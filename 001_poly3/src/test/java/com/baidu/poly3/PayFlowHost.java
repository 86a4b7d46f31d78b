/*
 * Extends the shared test host so pay-flow tests can open the cashier activity and read what the
 * SDK reports. The constructor installs a result listener and empties the singleton life-event
 * pool, so each host starts with no pooled events. start() builds the activity and takes it
 * through setup. click() then drives whichever dialog the flow shows, and idles the main looper so
 * the work the click posts has run before the test checks anything.
 */
package com.baidu.poly3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.poly3.controller.event.LifeEventController;
import com.baidu.poly3.core.result.PayResultReporter;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.widget.PolyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A host app for the pay flow tests: the cashier started on a StubServer, results kept as "result msg" (heard on the main thread). */
public class PayFlowHost extends FoundationHost {
    /**
     * Synchronized because the reporter may call the listener from another thread. A call made off
     * the main looper is stored as a fixed marker instead of the result, so a test expecting "0
     * ..." fails visibly.
     */
    public final List<String> results = Collections.synchronizedList(new ArrayList<>());

    public PayFlowHost() throws IOException {
        PayResultReporter.getInstance().setListener((result, code, msg, extra) ->
                results.add(Looper.myLooper() == Looper.getMainLooper() ? result + " " + msg : "off the main thread"));
        // The controller is a singleton, so events added by an earlier test would otherwise still
        // be pooled when this test's page resumes.
        LifeEventController.getInstance().clearEvent();
    }

    /** Starts the cashier page for one order paid with this channel, as PolyPayInnerView's params give it. */
    public ActivityController<PolyActivity> start(String channel, String panelType) {
        Bundle params = new Bundle();
        params.putString("orderId", "T1");
        params.putString("panelType", panelType);
        params.putString("chosenChannel", channel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolyActivity.class)
                .putExtra("key_bundle", new PolyParam(params));
        // setup() runs create, start and resume, so the returned controller holds a page that is
        // already showing.
        return Robolectric.buildActivity(PolyActivity.class, intent).setup();
    }

    /** Waits for a dialog to show and clicks its right (or single) button, or the left one. */
    public static void click(int buttonId) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is used, so a dialog opened by the click replaces this one for
        // the next click().
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Robolectric tests for ApplySignDialog. Each test starts SignTestSupport fresh, marks the Alipay
 * package as installed and opens dialogs on a new Activity. open stubs /sign/info with the wanted
 * signLogicType and waits until the sign view shows. Channel signing goes through the static Auth,
 * whose code decides the outcome, while SERVER signing posts to the stub's /sign/open. Every
 * outcome that reaches the host lands in results as result/code.
 */
package com.baidu.poly3.widget.sign;

import static com.baidu.poly3.widget.sign.SignTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.baidu.poly3.widget.sign.SignTestSupport.Auth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApplySignDialogTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        SignTestSupport.start();
        installAlipay();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        SignTestSupport.stop();
    }

    private ApplySignDialog open(String logicType) throws Exception {
        server.answer("/sign/info", "{\"signInfo\":\"si\",\"payChannel\":\"BAIDU-ALIPAY-WISE\",\"signLogicType\":\""
                + logicType + "\"}");
        ApplySignDialog.start(host, param(), new Auth());
        ApplySignDialog dialog = (ApplySignDialog) ShadowDialog.getLatestDialog();
        // The sign view is not visible yet when start returns, so waiting for it keeps later
        // clicks from reaching a dialog that has not shown it.
        waitUntil(() -> dialog.getApplySignView().getVisibility() == View.VISIBLE);
        return dialog;
    }

    /** Waits until the statistics server got each of these event ids. */
    private static void awaitEvents(String... ids) {
        waitUntil(() -> {
            // All statistics bodies received so far are joined, so an id sent in any request
            // counts; each id is matched as its exact "id":"..." pair.
            StringBuilder all = new StringBuilder();
            server.requests("/statistics").forEach(r -> all.append(r.body));
            return Arrays.stream(ids).allMatch(id -> all.indexOf("\"id\":\"" + id + "\"") >= 0);
        });
    }

    @Test
    public void channelSignShowsSuccessThenReports() throws Exception {
        ApplySignDialog dialog = open("SING_TO_CHANNLE");
        Auth.code = "10000";
        dialog.getApplySignView().getProgressBtn().performClick();
        // Auth answers during the click, and idling runs the main-thread work the dialog queued in
        // response.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.getSuccessView().getVisibility());
        dialog.getSuccessView().getSureBtn().performClick();
        assertEquals(List.of("0/0"), results);
        assertFalse(dialog.isShowing());
        awaitEvents("200", "201", "202");
    }

    @Test
    public void missingAuthServerSignCancelCloseAndNetworkError() throws Exception {
        ApplySignDialog.start(host, param(), null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.answer("/sign/open", "{}");
        ApplySignDialog serverSign = open("SERVER");
        serverSign.getApplySignView().getProgressBtn().performClick();
        // SERVER signing waits on a network reply, so the test waits for the second result instead
        // of idling once.
        waitUntil(() -> results.size() == 2);
        assertFalse(serverSign.isShowing());

        // Auth reads code at call time, so setting it before open is enough for the next click.
        Auth.code = "60001";
        ApplySignDialog cancelled = open("SING_TO_CHANNLE");
        cancelled.getApplySignView().getProgressBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cancelled.isShowing());

        Auth.code = "6002";
        ApplySignDialog failed = open("SING_TO_CHANNLE");
        failed.getApplySignView().getProgressBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.isShowing());
        assertTrue(failed.getApplySignView().getProgressBtn().isEnabled());
        failed.getApplySignView().getCloseView().performClick();
        // In order, these come from the start without Auth, the server sign, the cancel, and then
        // the failed sign together with its close.
        assertEquals(Arrays.asList("1/1000", "0/0", "1/1000", "1/1000"), results);
        awaitEvents("203");
    }
}

/*
 * Drives AutoSignView inside PolyAutoSignActivity against the sign support server. Without a
 * chosen channel, the view lists the channels from /sign/channels and signs the one the user
 * picks. With chosenChannel in the params, it signs that channel at once and never asks for the
 * list. The sign answer leads into authorization through Auth, and each outcome lands in results
 * as "status/code". The panel type decides whether a failed authorization ends the flow or keeps
 * the view for another try.
 */
package com.baidu.poly3.widget.autosign;

import static com.baidu.poly3.widget.sign.SignTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.widget.activity.PolyAutoSignActivity;
import com.baidu.poly3.widget.sign.SignTestSupport;
import com.baidu.poly3.widget.sign.SignTestSupport.Auth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoSignViewTest {
    /**
     * The channel list answer carries a title, a tip and the price flag, and %s appends optional
     * fields such as closeDialog. OTHER is preselected, so the test clicks the second row to pick
     * ALIPAY.
     */
    private static final String CHANNELS = "{\"titlePrompt\":\"TT\",\"signPromptData\":\"TIP\",\"showAmountFlag\":true,\"signChannels\":["
            + "{\"payChannel\":\"OTHER\",\"isSelected\":1},{\"payChannel\":\"BAIDU-ALIPAY-WISE\"}]%s}";
    private static final String ALIPAY = "BAIDU-ALIPAY-WISE";
    private ActivityController<PolyAutoSignActivity> controller;

    @Before
    public void setUp() throws Exception {
        SignTestSupport.start();
        // Every sign request answers with the channel logic type and sign info si, so signing
        // always continues into Auth.
        server.answer("/sign", "{\"signLogicType\":\"SING_TO_CHANNLE\",\"signInfo\":\"si\"}");
    }

    @After
    public void tearDown() {
        SignTestSupport.stop();
    }

    /**
     * The view is the first child of the activity's content frame. Each call replaces controller
     * with the newest activity.
     */
    private AutoSignView open(String panelType, String... params) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolyAutoSignActivity.class)
                .putExtra("key_bundle", param(params)).putExtra("key_auth_channel", new Auth())
                .putExtra("key_panel_type", panelType);
        controller = Robolectric.buildActivity(PolyAutoSignActivity.class, intent).setup();
        return (AutoSignView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Waits for both channel rows, which appear only after the list request returns.
     */
    private AutoSignView openList(String closeDialog) throws Exception {
        server.answer("/sign/channels", String.format(CHANNELS, closeDialog));
        AutoSignView view = open("NONE");
        ViewGroup list = view.findViewById(R.id.channel_list_view);
        waitUntil(() -> list.getChildCount() == 2);
        return view;
    }

    /**
     * Opens with a chosen channel and waits until either a result is reported or Auth is asked.
     * The counts are taken before opening so that results from earlier calls cannot satisfy the
     * wait.
     */
    private AutoSignView signDirect(String code, String panelType) throws Exception {
        Auth.code = code;
        int answered = results.size(), asked = Auth.calls;
        AutoSignView view = open(panelType, "chosenChannel", ALIPAY);
        waitUntil(() -> results.size() > answered || Auth.calls > asked);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void selectedChannelSignsThroughAuth() throws Exception {
        installAlipay();
        AutoSignView view = openList("");
        assertEquals("TT", ((TextView) view.findViewById(R.id.poly_sign_title_text)).getText().toString());
        assertEquals("TIP", ((TextView) view.findViewById(R.id.poly_sing_tip_text)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.poly_sign_price_layout).getVisibility());
        ViewGroup list = view.findViewById(R.id.channel_list_view);
        list.getChildAt(1).performClick();
        Auth.code = "10000";
        view.findViewById(R.id.poly_sign_button).performClick();
        waitUntil(() -> !results.isEmpty());
        // A success through the list reports 0/10001, and the page finishes within 480ms of looper
        // time.
        assertEquals(List.of("0/10001"), results);
        assertTrue(server.requests("/sign").get(0).body.contains("payChannel=" + ALIPAY));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(480));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void chosenChannelAnswersPerCodeAndPanelType() throws Exception {
        // The four attempts produce three reports in all, so one of them reports nothing. The HALF
        // attempt keeps the button enabled and the channel popup visible for a retry, and no
        // attempt requests the channel list.
        signDirect("10000", "NONE");
        installAlipay();
        signDirect("60001", "NONE");
        signDirect("6002", "NONE");
        AutoSignView kept = signDirect("60001", "HALF");
        assertTrue(kept.findViewById(R.id.poly_sign_button).isEnabled());
        assertTrue(kept.findViewById(R.id.poly_channel_pop_view).isShown());
        assertEquals(Arrays.asList("1/20004", "2/30003", "1/20005"), results);
        assertTrue(server.requests("/sign/channels").isEmpty());
    }

    @Test
    public void returnWithoutAuthAnswerChecksSignStatus() throws Exception {
        installAlipay();
        String[] status = {"{\"signStatus\":1}", "{\"signStatus\":0}"};
        for (String answer : status) {
            server.answer("/sign/status", answer);
            // A null code leaves Auth without an answer. Leaving and resuming the page then makes
            // it query /sign/status, where status 1 reports 0/100002 and status 0 reports 1/20003.
            signDirect(null, "NONE");
            int count = results.size();
            controller.pause().stop().restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            waitUntil(() -> results.size() > count);
        }
        assertEquals(Arrays.asList("0/100002", "1/20003"), results);
    }

    @Test
    public void closeShowsConfiguredStayDialogElseReports30002() throws Exception {
        // Without closeDialog, closing reports 2/30002 at once. With one, a stay dialog appears
        // first, and its left button dismisses it and reports the same code.
        openList("").findViewById(R.id.poly_sign_close_button).performClick();
        assertEquals(List.of("2/30002"), results);
        openList(",\"closeDialog\":{\"title\":\"T\",\"content\":\"C\"}").findViewById(R.id.poly_sign_close_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, results.size());
        dialog.findViewById(R.id.cashiersdk_conmon_dialog_btn_left).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("2/30002", "2/30002"), results);
    }

    @Test
    public void requestErrorsShowPopupWhoseDismissalReports() throws Exception {
        server.answer("/sign/channels", 500, "{}");
        AutoSignView view = open("NONE");
        // A failing channel list shows popupWindow instead of reporting, and the popup's button
        // reports 1/20001. A failing sign request reports 1/20002 in the same way.
        waitUntil(() -> view.popupWindow != null);
        assertTrue(results.isEmpty());
        view.popupWindow.getContentView().findViewById(R.id.pop_button).performClick();
        server.answer("/sign", 500, "{}");
        AutoSignView signView = openList("");
        signView.findViewById(R.id.poly_sign_button).performClick();
        waitUntil(() -> signView.popupWindow != null);
        signView.popupWindow.getContentView().findViewById(R.id.pop_button).performClick();
        assertEquals(Arrays.asList("1/20001", "1/20002"), results);
    }
}

/*
 * Runs PolyApplySignActivity against the sign support server. The page fetches sign info and shows
 * ApplySignView with the guide title. On the progress button it either opens the signing on the
 * server or, for the channel logic type, starts AgreeNoPwdPayAuthActivity for a result. Outcomes
 * land in the shared results list as "status/code": 0/0 for success, 1/1000 for missing info,
 * missing auth or a user close, 1/1001 for an unanswered open request, and 1/1002 for returning
 * without an auth result. Failures that can be retried show a toast and re-enable the button
 * instead of reporting.
 */
package com.baidu.poly3.widget.activity;

import static com.baidu.poly3.widget.sign.SignTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.http.api.UrlUtil;
import com.baidu.poly3.widget.AgreeNoPwdPayAuthActivity;
import com.baidu.poly3.widget.sign.ApplySignView;
import com.baidu.poly3.widget.sign.SignTestSupport;
import com.baidu.poly3.widget.sign.SignTestSupport.Auth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolyApplySignActivityTest {
    /**
     * The sign info answer. Its %s fills signLogicType, which selects either server signing or the
     * channel authorization page, and its prompt data supplies the title T1 and the success text
     * OK1.
     */
    private static final String INFO = "{\"signInfo\":\"si\",\"payChannel\":\"BAIDU-ALIPAY-WISE\",\"signLogicType\":\"%s\","
            + "\"signPromptData\":{\"guideSignTitleTxt\":\"T1\",\"signSuccessTxt\":\"OK1\"}}";

    @Before
    public void setUp() throws Exception {
        SignTestSupport.start();
    }

    @After
    public void tearDown() {
        SignTestSupport.stop();
    }

    /**
     * A null logicType keeps whatever /sign/info answer the test set last, which lets a test
     * supply an incomplete or failing answer. withAuth=false leaves out the auth extra, and the
     * page treats that as a 1000 failure.
     */
    private ActivityController<PolyApplySignActivity> open(String logicType, boolean withAuth) {
        if (logicType != null) {
            server.answer("/sign/info", String.format(INFO, logicType));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolyApplySignActivity.class)
                .putExtra("key_bundle", param());
        if (withAuth) {
            intent.putExtra("key_auth_channel", new Auth());
        }
        return Robolectric.buildActivity(PolyApplySignActivity.class, intent).setup();
    }

    /**
     * The view becomes visible only after the asynchronous sign info request returns, so callers
     * wait for it before clicking.
     */
    private static ApplySignView shown(Activity activity) throws Exception {
        ApplySignView view = activity.findViewById(R.id.poly_apply_sign_view);
        waitUntil(() -> view.getVisibility() == View.VISIBLE);
        return view;
    }

    @Test
    public void serverSignReportsSuccess() throws Exception {
        server.answer("/sign/open", "{}");
        PolyApplySignActivity activity = open("SERVER", true).get();
        ApplySignView view = shown(activity);
        assertNull(activity.getActionBar());
        // The page's theme is translucent and has no action bar, so the page overlays whatever is
        // beneath it.
        assertTrue(activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false));
        assertEquals("T1", ((TextView) view.findViewById(R.id.poly_apply_sign_title)).getText().toString());
        view.getProgressBtn().performClick();
        waitUntil(() -> !results.isEmpty());
        assertEquals(List.of("0/0"), results);
        assertTrue(activity.isFinishing());
        // The signInfo received from /sign/info is sent back in the body of the open request.
        assertTrue(server.requests("/sign/open").get(0).body.contains("signInfo=si"));
    }

    @Test
    public void channelSignGoesThroughAuthPage() throws Exception {
        installAlipay();
        // This test uses the lower-case logic type and a later test uses the upper-case form, so
        // the page must match the type regardless of case.
        PolyApplySignActivity activity = open("sing_to_channle", true).get();
        ApplySignView view = shown(activity);
        // Each round clicks the button, builds the auth page from the captured intent with the
        // current Auth.code, and passes that page's result back. Codes 60001 and 6002 re-enable
        // the button and show their toast; only 10000 completes.
        String[] codes = {"60001", "6002", "10000"};
        String[] toasts = {"开通失败，请重试", "网络异常，请重试"};
        for (int i = 0; i < codes.length; i++) {
            Auth.code = codes[i];
            view.getProgressBtn().performClick();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            Activity auth = Robolectric.buildActivity(AgreeNoPwdPayAuthActivity.class, started.intent).setup().get();
            shadowOf(activity).receiveResult(started.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            if (i < toasts.length) {
                assertTrue(view.getProgressBtn().isEnabled());
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            }
        }
        // A channel success reports nothing until the success view's button is clicked, and then
        // it reports 0/0.
        assertTrue(results.isEmpty());
        assertEquals(View.VISIBLE, activity.getSuccessView().getVisibility());
        assertEquals("OK1", ((TextView) activity.getSuccessView().findViewById(R.id.poly_notice_dialog_tips)).getText().toString());
        activity.getSuccessView().getSureBtn().performClick();
        assertEquals(List.of("0/0"), results);
    }

    @Test
    public void returnWithoutAuthResultReports1002() throws Exception {
        installAlipay();
        ActivityController<PolyApplySignActivity> controller = open("SING_TO_CHANNLE", true);
        shown(controller.get()).getProgressBtn().performClick();
        // Leaving and resuming the page without delivering an auth result makes it report 1/1002
        // within 200ms of looper time.
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("1/1002"), results);
    }

    @Test
    public void missingInfoAuthOrUserCloseEndWith1000() throws Exception {
        // This info lacks payChannel, so the page reports 1000 and finishes.
        server.answer("/sign/info", "{\"signInfo\":\"si\",\"signLogicType\":\"SERVER\"}");
        Activity missing = open(null, true).get();
        waitUntil(() -> results.size() == 1);
        assertTrue(missing.isFinishing());
        // A 500 answer also reports 1000. Only three /sign/info requests are counted because the
        // page without an auth extra fails without making a request.
        server.answer("/sign/info", 500, "{}");
        open(null, true);
        waitUntil(() -> results.size() == 2);
        Activity noAuth = open("SERVER", false).get();
        assertTrue(noAuth.isFinishing());
        server.answer("/sign/info", "{\"signInfo\":\"si\",\"payChannel\":\"BAIDU-ALIPAY-WISE\",\"signLogicType\":\"SERVER\"}");
        Activity closed = open(null, true).get();
        shown(closed).getCloseView().performClick();
        assertTrue(closed.isFinishing());
        assertEquals(Arrays.asList("1/1000", "1/1000", "1/1000", "1/1000"), results);
        assertEquals(3, server.requests("/sign/info").size());
    }

    @Test
    public void openSignErrorResetsAndSilenceEndsWith1001() throws Exception {
        // A 500 from /sign/open shows the retry toast and re-enables the button without reporting
        // anything.
        server.answer("/sign/open", 500, "{}");
        PolyApplySignActivity activity = open("SERVER", true).get();
        ApplySignView view = shown(activity);
        view.getProgressBtn().performClick();
        waitUntil(() -> view.getProgressBtn().isEnabled());
        assertEquals("开通失败,请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        // A listening socket that is never accepted leaves the open request unanswered. After five
        // seconds of main-looper time the page reports 1/1001 and finishes.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            UrlUtil.setServerUrl("http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort());
            view.getProgressBtn().performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(List.of("1/1001"), results);
            assertTrue(activity.isFinishing());
        }
    }
}

/*
 * Drives PolyActivity through a full payment with PayFlowHost, which owns a local server answering
 * the pay info request, the list of results handed to the host, and the statistics it receives.
 * For each channel the page requests pay info, hands the orderInfo to PayTask, reports "<code>
 * <raw answer>" to the host and then finishes. The codes seen here are 0 for status 9000, 1 for
 * 8000, 2 for 6001, and 3 for 6002, SDK exceptions, missing pay info and server errors. A failure
 * that carries a feedback URL holds its report back until the feedback dialog is answered.
 */
package com.baidu.poly3.widget;

import static com.baidu.poly3.PayFlowHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.baidu.poly3.PayFlowHost;
import com.baidu.poly3.R;
import com.baidu.poly3.controller.event.LifeEventController;
import com.baidu.poly3.pay.channel.PayChannelManager;
import com.baidu.poly3.widget.activity.PolyWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PolyActivityTest {
    private PayFlowHost host;

    @Before
    public void setUp() throws Exception {
        host = new PayFlowHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Clears earlier results so that results.get(0) belongs to this payment. It then sets the next
     * pay info answer, starts the page in HALF mode, and waits for the asynchronous report before
     * checking that the page finished.
     */
    private String pay(String channel, String answer) {
        host.results.clear();
        host.server.answer("/pay/info", answer);
        PolyActivity page = host.start(channel, "HALF").get();
        await(() -> !host.results.isEmpty());
        assertTrue(page.isFinishing());
        return host.results.get(0);
    }

    @Test
    public void paysTheOrderWithItsChannelAndHandsTheResultToTheHost() {
        PayTask.setNextAnswer("9000", "ok");
        String result = pay("BAIDU-ALIPAY-WISE",
                "{\"payInfo\":{\"orderInfo\":\"order=T1\"},\"feedbackUrl\":\"http://127.0.0.1/fb\"}");

        assertEquals("0 {\"status\":\"9000\",\"memo\":\"ok\"}", result);
        assertEquals("order=T1", PayTask.lastOrderInfo());
        // The chosen channel is sent in the pay info request body and kept by PayChannelManager
        // afterwards. The lifecycle event pool is empty once the payment has ended.
        assertTrue(host.server.requests("/pay/info").get(0).body.contains("chosenChannel=BAIDU-ALIPAY-WISE"));
        assertEquals("BAIDU-ALIPAY-WISE", PayChannelManager.getInstance().getPayChannel());
        assertTrue(LifeEventController.getInstance().getEventPool().isEmpty());
    }

    @Test
    public void eachAlipayAnswerAndFailureHasItsResult() {
        String payInfo = "{\"payInfo\":{\"orderInfo\":\"o\"}}";
        PayTask.setNextAnswer("8000", "wait");
        assertEquals("1 {\"status\":\"8000\",\"memo\":\"wait\"}", pay("BAIDU-ALIPAY-WISE-HUABEI-PAY", payInfo));
        // The 8000 answer leads to statistic 119101 arriving at the host asynchronously, so the
        // test waits for it before starting the next payment.
        await(() -> host.statistics().contains("119101"));
        // No answer is queued for this payment, so PayTask gives status 6001, which maps to code
        // 2.
        assertTrue(pay("BAIDU-ALIPAY-WISE", payInfo).startsWith("2 {\"status\":\"6001\""));
        PayTask.setNextAnswer("6002", "net");
        assertEquals("3 {\"status\":\"6002\",\"memo\":\"net\"}", pay("BAIDU-ALIPAY-WISE", payInfo));
        // An exception thrown from PayTask is reported as status 4000, with the exception message
        // as the memo.
        PayTask.setNextError(new IllegalStateException("sdk down"));
        assertEquals("3 {\"status\":\"4000\",\"memo\":\"sdk down\"}", pay("BAIDU-ALIPAY-WISE", payInfo));
        // Pay info without payInfo reports code 3 with a fixed text instead of a PayTask answer.
        assertEquals("3 ali pay info error", pay("BAIDU-ALIPAY-WISE", "{}"));
        // A server error on pay info also ends in code 3. The page is not fetched here, and only
        // the code prefix is checked.
        host.server.answer("/pay/info", 500, "");
        host.results.clear();
        host.start("BAIDU-ALIPAY-WISE", "HALF");
        await(() -> !host.results.isEmpty());
        assertTrue(host.results.get(0).startsWith("3 "));
    }

    @Test
    public void failedPaymentWithFeedbackAddressEndsThroughTheFeedbackDialog() {
        host.server.answer("/pay/info", "{\"payInfo\":{\"orderInfo\":\"o\"},\"feedbackUrl\":\"http://127.0.0.1/fb\"}");
        PayTask.setNextAnswer("4000", "fail");
        PolyActivity page = host.start("BAIDU-ALIPAY-WISE", "HALF").get();
        assertNull(page.getActionBar());
        // With a feedback URL, a failed payment first shows a dialog and keeps the result back
        // until the dialog's right button is clicked.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(host.results.isEmpty());
        PayFlowHost.click(R.id.cashiersdk_conmon_dialog_btn_right);

        assertEquals("3 {\"status\":\"4000\",\"memo\":\"fail\"}", host.results.get(0));
        // The click reports the failure, opens PolyWebViewActivity on the feedback URL and
        // finishes the page.
        Intent feedback = shadowOf(page).getNextStartedActivity();
        assertEquals(PolyWebViewActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("http://127.0.0.1/fb", feedback.getStringExtra("url"));
        assertTrue(page.isFinishing());
        // After statistic 232 arrives, a late showResult from the controller must not add a second
        // result, because the host has already been answered.
        await(() -> host.statistics().contains("232"));
        page.payController.showResult(0, "late", "0", "", null, "BAIDU-ALIPAY-WISE");
        assertEquals(1, host.results.size());
    }
}

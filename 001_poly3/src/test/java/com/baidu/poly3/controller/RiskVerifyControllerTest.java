/*
 * Drives the risk-check dialog that a pay answer can ask for, through the cashier page, the stub
 * server and a scripted payment task. Each test answers /pay/info with a risk block of one type
 * and answers /risk/verify with a status. It then clicks the dialog's buttons and reads the first
 * reported result. A pass continues to the payment, block and redirect statuses end with the same
 * risk-error result, a failure offers a retry, and cancel finishes the page without any result.
 */
package com.baidu.poly3.controller;

import static com.baidu.poly3.PayFlowHost.await;
import static com.baidu.poly3.PayFlowHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.baidu.poly3.PayFlowHost;
import com.baidu.poly3.R;
import com.baidu.poly3.widget.PolyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RiskVerifyControllerTest {
    /**
     * The right button starts the check and the left one cancels or acknowledges; the same two ids
     * serve every dialog in this flow.
     */
    private static final int VERIFY = R.id.cashiersdk_conmon_dialog_btn_right;
    private static final int CANCEL = R.id.cashiersdk_conmon_dialog_btn_left;
    /**
     * The expected result line: code 3 followed by the message the reporter gives for a blocked or
     * redirected check.
     */
    private static final String BLOCKED = "3 risk error logic type factor block";
    private PayFlowHost host;

    @Before
    public void setUp() throws Exception {
        host = new PayFlowHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Starts a payment whose pay answer asks for this kind of risk check. */
    private PolyActivity riskPay(String riskType, String verifyAnswer) {
        host.server.answer("/pay/info", "{\"payInfo\":{\"orderInfo\":\"o\"},\"risk\":{\"riskType\":\"" + riskType
                + "\",\"msg\":\"请验证\",\"redirectUrl\":\"http://127.0.0.1/risk\",\"verifyParams\":{\"token\":\"t1\"}}}");
        host.server.answer("/risk/verify", verifyAnswer);
        // Every payment uses the same channel on a HALF panel; only the risk type and the verify
        // answer change between tests.
        return host.start("BAIDU-ALIPAY-WISE", "HALF").get();
    }

    /** Presses Back on the dialog once it shows; Back must not close it. */
    private static void pressBack() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
    }

    private void awaitResult(String expected) {
        await(() -> !host.results.isEmpty());
        assertEquals(expected, host.results.get(0));
    }

    @Test
    public void passedCheckGoesOnWithThePayment() {
        // Scripts the next payment answer, which reappears inside the result message once a passed
        // check lets the payment run.
        PayTask.setNextAnswer("9000", "");
        riskPay("VERIFY", "{\"riskStatus\":\"PASS\"}");
        click(VERIFY);

        awaitResult("0 {\"status\":\"9000\",\"memo\":\"\"}");
        // The verifyParams from the pay answer are posted as the form body of the check.
        assertEquals("token=t1", host.server.requests("/risk/verify").get(0).body);
    }

    @Test
    public void blockedOrRedirectedCheckEndsThePaymentAsARiskError() {
        PolyActivity page = riskPay("START", "{\"riskStatus\":\"BLOCK\"}");
        click(VERIFY);
        awaitResult(BLOCKED);
        assertTrue(page.isFinishing());

        // The listener keeps appending, so the list is cleared before the second payment;
        // otherwise awaitResult would read the first payment's result again.
        host.results.clear();
        page = riskPay("VERIFY", "{\"riskStatus\":\"REDIRECT\",\"redirectUrl\":\"http://127.0.0.1/h5\"}");
        click(VERIFY);
        awaitResult(BLOCKED);
        // A REDIRECT status opens a page with the redirectUrl from the verify answer, not the one
        // from the pay answer.
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals("http://127.0.0.1/h5", web.getStringExtra("url"));
    }

    @Test
    public void redirectRiskOpensItsPageWithoutAskingTheServer() {
        PolyActivity page = riskPay("REDIRECT", "{\"riskStatus\":\"PASS\"}");
        click(VERIFY);
        awaitResult(BLOCKED);
        assertEquals("http://127.0.0.1/risk", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        // A REDIRECT risk type opens the pay answer's page directly, so /risk/verify is never
        // posted.
        assertTrue(host.server.requests("/risk/verify").isEmpty());
    }

    @Test
    public void failedCheckOffersRetryAndAcknowledgeEndsWithItsMessage() {
        riskPay("VERIFY", "{\"riskStatus\":\"FAIL\",\"msg\":\"验证未通过\"}");
        click(VERIFY);
        // The first click sends the check, which fails; the second is the retry on the failure
        // dialog, hence two requests before the last dialog is acknowledged with cancel.
        click(VERIFY);
        await(() -> host.server.requests("/risk/verify").size() == 2);
        pressBack();
        click(CANCEL);
        awaitResult("3 验证未通过");
    }

    @Test
    public void backKeepsTheDialogAndCancelClosesThePanelWithoutAResult() throws Exception {
        // Each risk type is cancelled at its first dialog. click() waits for a showing dialog, so
        // pressing Back first would hang the test if Back dismissed it.
        for (String riskType : new String[] {"VERIFY", "REDIRECT", "START"}) {
            PolyActivity page = riskPay(riskType, "{\"riskStatus\":\"PASS\"}");
            pressBack();
            click(CANCEL);
            assertTrue(page.isFinishing());
        }
        // Results are delivered asynchronously, so a short wait comes before the check that none
        // arrived.
        Thread.sleep(100);
        assertTrue(host.results.isEmpty());
        assertTrue(host.server.requests("/risk/verify").isEmpty());
    }
}

/*
 * Covers the singleton that pools life events and decides, when the cashier page returns to the
 * foreground, whether to ask the server for the order's status. The integration tests hold the
 * payment task so it never answers, and wait until the controller has pooled an event. They then
 * take the activity through pause, stop, restart and resume, and the order answer picks between a
 * success result, closing the HALF panel, or a failure result. The other tests call the
 * controller's rule methods directly with panel types, pay types and channels, and read its pool.
 */
package com.baidu.poly3.controller.event;

import static com.baidu.poly3.PayFlowHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.baidu.poly3.PayFlowHost;
import com.baidu.poly3.R;
import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.pay.config.PayConfig;
import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.widget.PolyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifeEventControllerTest {
    /**
     * The same instance the code under test uses; PayFlowHost's constructor empties its pool
     * before each test.
     */
    private final LifeEventController controller = LifeEventController.getInstance();
    private PayFlowHost host;

    @Before
    public void setUp() throws Exception {
        host = new PayFlowHost();
        host.server.answer("/pay/info", "{\"payInfo\":{\"orderInfo\":\"o\"}}");
        // Holding the payment task means the pay app never answers, which is the case the resume
        // check is for.
        PayTask.hold(true);
    }

    @After
    public void tearDown() throws Exception {
        PayTask.hold(false);
        // Releasing the task may post work to the main looper; the sleep and the idle let it run
        // before the server is closed.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        host.close();
    }

    /** The page hands off to the pay app, which gives no answer, and comes back to the foreground. */
    private PolyActivity comeBack(String channel, String panelType, String orderStatus) {
        host.server.answer("/order/status", orderStatus);
        ActivityController<PolyActivity> page = host.start(channel, panelType);
        // A pooled event marks that the page has handed off, and the skeleton loading view must
        // still be showing at that point.
        await(() -> !controller.getEventPool().isEmpty());
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.tip_skeleton_screen_loading_view).getVisibility());
        // Runs queued main-thread work before the lifecycle steps, so the resume starts from the
        // page's state after hand-off.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        // Stands in for leaving to the pay app and coming back; the resume is what starts the
        // status check.
        page.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        return page.get();
    }

    @Test
    public void orderIsCheckedWhenThePageComesBackWithoutAResult() {
        comeBack("BAIDU-ALIPAY-ZHIMA-WISE", "HALF", "{\"payStatus\":2}");
        await(() -> !host.results.isEmpty());

        // The message comes from the order check rather than the payment, which never answered;
        // the check also posts the order id and leaves the pool empty.
        assertEquals("0 支付成功#queryOrderStringSuccess", host.results.get(0));
        assertTrue(host.server.requests("/order/status").get(0).body.contains("orderId=T1"));
        assertTrue(controller.getEventPool().isEmpty());
    }

    @Test
    public void unpaidOrderClosesAHalfPanelAndFailsOtherPanels() {
        // With a HALF panel an unpaid order only finishes the page and reports nothing. With NONE,
        // the same answer reports code 3 with the raw order answer in the message.
        PolyActivity half = comeBack("BAIDU-ALIPAY-ZHIMA-WISE", "HALF", "{\"payStatus\":1}");
        await(half::isFinishing);
        assertTrue(host.results.isEmpty());

        comeBack("BAIDU-ALIPAY-ZHIMA-WISE", "NONE", "{\"payStatus\":1}");
        await(() -> !host.results.isEmpty());
        assertEquals("3 支付失败#queryOrderStringSuccess:{\"payStatus\":1}", host.results.get(0));
    }

    @Test
    public void alipayWiseChannelsSkipTheCheck() throws Exception {
        // For this channel no /order/status request is made, yet the pool is still emptied and the
        // page stays open.
        PolyActivity page = comeBack("BAIDU-ALIPAY-WISE", "HALF", "{\"payStatus\":2}");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.server.requests("/order/status").isEmpty());
        assertFalse(page.isFinishing());
        assertTrue(controller.getEventPool().isEmpty());
    }

    @Test
    public void drmbPayStatusQueuesTheOrderCheckWhileUnpaid() throws Exception {
        host.server.answer("/order/status", "{\"payStatus\":1}");
        // The three calls lead to exactly one /order/status request, and the unpaid answer leaves
        // a CHECK_PAY_ORDER_RESULT event in the pool.
        controller.checkPayStatus("BAIDU-BOC-DRMB-WISE", 1);
        controller.checkPayStatus("BAIDU-ALIPAY-WISE", 0);
        controller.checkPayStatus("BAIDU-BOC-DRMB-WISE", 0);
        await(() -> !controller.getEventPool().isEmpty());
        assertEquals(1, host.server.requests("/order/status").size());
        assertEquals("CHECK_PAY_ORDER_RESULT", controller.getEventPool().get(0).getAction());
    }

    /**
     * Sets the global pay config that getCh and isHalfPay read, so their answers follow the last
     * config() call.
     */
    private static void config(String panelType, String payType) {
        Bundle params = new Bundle();
        params.putString("panelType", panelType);
        params.putString("payType", payType);
        PayConfig.getInstance().init(params);
    }

    @Test
    public void panelTypeRules() {
        // Worked cases: a null panel type or HALF gives 1; NONE gives 3 with DIRECTPAY and 2 with
        // PAY.
        assertEquals(1, controller.getPayPanelType(null, null));
        assertEquals(1, controller.getPayPanelType("HALF", "DIRECTPAY"));
        assertEquals(3, controller.getPayPanelType("NONE", "DIRECTPAY"));
        assertEquals(2, controller.getPayPanelType("NONE", "PAY"));
        config("NONE", "DIRECTPAY");
        assertEquals("directcashiersdk", controller.getCh());
        config("NONE", null);
        assertEquals("innercashiersdk", controller.getCh());
        assertFalse(controller.isHalfPay());
        config("HALF", null);
        assertEquals("cashiersdk", controller.getCh());
        assertTrue(controller.isHalfPay());

        Bundle params = new Bundle();
        // A null param or a NONE panel alone gives 1. Adding this chosen channel to the same
        // bundle, then wrapping it again, gives 0.
        assertEquals(1, controller.getAutoSignPanelType(null));
        params.putString("panelType", "NONE");
        assertEquals(1, controller.getAutoSignPanelType(new PolyParam(params)));
        params.putString("chosenChannel", "BAIDU-ALIPAY-WISE");
        assertEquals(0, controller.getAutoSignPanelType(new PolyParam(params)));
    }

    @Test
    public void errorCloseAndCancelBackRulesDependOnSdkMode() {
        // With the default ability provider, error close depends on the channel. For the
        // sign-and-pay channel it also depends on whether the scheme mode or the SDK mode is
        // named.
        assertTrue(controller.isCanSupportErrorClose("BAIDU-QUICKPAY", null));
        assertFalse(controller.isCanSupportErrorClose("BAIDU-ALIPAY-WISE", null));
        assertTrue(controller.isCanSupportErrorClose("BAIDU-ALIPAY-ZHIMA-WISE", "SIGN_AND_PAY_SCHEME"));
        assertFalse(controller.isCanSupportErrorClose("BAIDU-ALIPAY-ZHIMA-WISE", "SIGN_AND_PAY_SDK"));
        config("HALF", null);
        // Cancel-back is intercepted only for the first argument 2 with this channel, and not for
        // the other channel.
        assertTrue(controller.isInterceptCancelBack(2, "BAIDU-QUICKPAY", null));
        assertFalse(controller.isInterceptCancelBack(1, "BAIDU-QUICKPAY", null));
        assertFalse(controller.isInterceptCancelBack(2, "BAIDU-BOC-DRMB-WISE", null));

        // A provider that returns null allows error close for the channels refused above.
        // Cancel-back is then intercepted for the channel that was refused, but only while the
        // panel is HALF, as the NONE config below shows.
        AppContext.setAbilityProvider(() -> null);
        assertTrue(controller.isCanSupportErrorClose("BAIDU-ALIPAY-WISE", null));
        assertTrue(controller.isCanSupportErrorClose("BAIDU-ALIPAY-ZHIMA-WISE", "SIGN_AND_PAY_SDK"));
        assertTrue(controller.isInterceptCancelBack(2, "BAIDU-BOC-DRMB-WISE", null));
        config("NONE", null);
        assertFalse(controller.isInterceptCancelBack(2, "BAIDU-BOC-DRMB-WISE", null));

        assertTrue(controller.shieldedCheckOrder("BAIDU-ALIPAY-WISE-HUABEI-INSTALLMENT"));
        assertFalse(controller.shieldedCheckOrder("BAIDU-ALIPAY-ZHIMA-WISE"));
    }

    @Test
    public void removeDropsOnlyTheFirstEqualEventAndClearDropsAll() {
        controller.addEvent(new LifeEvent("A"));
        controller.addEvent(new LifeEvent("A"));
        controller.addEvent(new LifeEvent("B"));
        // removeEvent drops only the first matching action, so the second "A" is left ahead of
        // "B".
        controller.removeEvent("A");
        assertEquals(2, controller.getEventPool().size());
        assertEquals("A", controller.getEventPool().get(0).getAction());
        controller.clearEvent();
        assertTrue(controller.getEventPool().isEmpty());
    }
}

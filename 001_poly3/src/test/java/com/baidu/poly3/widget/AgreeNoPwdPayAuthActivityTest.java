/*
 * Checks how the authorization page ends when the caller source is not one of the sign flows. A
 * success code leaves the page open with a notice whose button finishes it. The two failure codes
 * each finish it with a toast. An empty URL finishes it before Auth is ever asked.
 * SignTestSupport.start and stop bracket every test, and the static Auth.code chooses the answer
 * the next Auth call returns.
 */
package com.baidu.poly3.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.widget.sign.SignTestSupport;
import com.baidu.poly3.widget.sign.SignTestSupport.Auth;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgreeNoPwdPayAuthActivityTest {

    @Before
    public void setUp() throws Exception {
        SignTestSupport.start();
    }

    @After
    public void tearDown() {
        SignTestSupport.stop();
    }

    /**
     * Auth.code is set before the activity is built because the page consults Auth during setup().
     * The channel, the -100 value and the notice text "done" stay fixed, so only the code, the URL
     * and the source vary between calls.
     */
    private static AgreeNoPwdPayAuthActivity open(String code, String url, String source) {
        Auth.code = code;
        return Robolectric.buildActivity(AgreeNoPwdPayAuthActivity.class, AgreeNoPwdPayAuthActivity.newIntent(
                RuntimeEnvironment.getApplication(), "BAIDU-ALIPAY-WISE", url, new Auth(), -100, "done", source)).setup().get();
    }

    @Test
    public void otherCallersGetNoticeOrToastAndMissingUrlFinishes() {
        AgreeNoPwdPayAuthActivity signed = open("10000", "sign-url", "OTHER");
        assertFalse(signed.isFinishing());
        assertNull(signed.getActionBar());
        assertEquals(View.VISIBLE, signed.findViewById(R.id.poly_sdk_layout_agree_result).getVisibility());
        assertEquals("done", ((TextView) signed.findViewById(R.id.poly_notice_dialog_tips)).getText().toString());
        signed.findViewById(R.id.poly_notice_known_single_btn).performClick();
        assertTrue(signed.isFinishing());

        assertTrue(open("60001", "sign-url", "OTHER").isFinishing());
        assertEquals("开通失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(open("6002", "sign-url", "OTHER").isFinishing());
        assertEquals("网络异常，请重试", ShadowToast.getTextOfLatestToast());

        // The call counter is reset so the empty-URL case can show that Auth is not asked at all.
        Auth.calls = 0;
        assertTrue(open("10000", "", "OTHER").isFinishing());
        assertEquals(0, Auth.calls);
    }
}

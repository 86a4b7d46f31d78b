/*
 * Robolectric tests for PolyPayInnerView against FoundationHost's stub server. The view loads its
 * channel list from /channels and reports the load outcome once, through the callback given to
 * startLoad. Each user action is reported through the registered action listener, and both kinds
 * of report land in one events list in arrival order. Rows with isFold 1 stay out of the list
 * until the More entry is clicked, and getInlinePayParams returns the chosen channel and source.
 */
package com.baidu.poly3.widget.inner;

import static com.baidu.poly3.FoundationHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.poly3.FoundationHost;
import com.baidu.poly3.R;
import com.baidu.poly3.util.param.PolyParam;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolyPayInnerViewTest {
    private final FoundationHost host = new FoundationHost();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PolyPayInnerView view = new PolyPayInnerView(activity);
    private final List<String> events = new ArrayList<>();

    public PolyPayInnerViewTest() throws Exception {
        activity.setContentView(view);
        // optString gives an empty string when payChannel is missing, so an action without a
        // channel is recorded as the bare action, such as 20.
        view.registerActionListener((action, extra) -> events.add(action + extra.optString("payChannel")));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void load(String answer, int status) {
        host.server.answer("/channels", status, answer);
        // The count taken before the call makes the wait end on this load's outcome, not on an
        // event left over from an earlier load.
        int before = events.size();
        // A null answer also passes a null PolyParam, which the second test uses as the
        // missing-parameter case.
        view.startLoad(answer == null ? null : new PolyParam(new Bundle()),
                (code, subCode, msg, extra) -> events.add(code + "/" + subCode));
        await(() -> events.size() > before);
    }

    @Test
    public void showsVisibleRowsThenHiddenOnMoreAndHandsOnTheChosenChannel() {
        load("{\"channelBanner\":{\"title\":\"\",\"dropDownText\":\"More\"},\"payChannels\":["
                + "{\"payChannel\":\"ALI\",\"isSelected\":1},{\"payChannel\":\"WX\"},{\"payChannel\":\"CARD\",\"isFold\":1}]}", 200);
        ViewGroup rows = (ViewGroup) view.findViewById(R.id.poly_pay_inner_channel_content);
        // CARD has isFold 1, so at first only ALI and WX get rows.
        assertEquals(2, rows.getChildCount());
        assertEquals(8, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertTrue(host.server.requests("/channels").get(0).body.contains("channelSource=INNER_NA"));

        rows.getChildAt(1).performClick();
        assertEquals("More", ((TextView) view.findViewById(R.id.poly_pay_inner_top_more)).getText().toString());
        view.findViewById(R.id.poly_pay_inner_top_more).performClick();
        // Index 2 exists only after the More click has unfolded the CARD row.
        rows.getChildAt(2).performClick();
        assertEquals(List.of("1/10001", "10WX", "20", "10CARD"), events);
        Bundle params = view.getInlinePayParams();
        assertEquals("NONE", params.getString("panelType"));
        assertEquals("CARD", params.getString("chosenChannel"));
        assertEquals("INNER_NA", params.getString("channelSource"));

        view.onDestroy();
        // The statistics reach the host only after onDestroy returns, so the test waits until a
        // body holding a cg key has arrived.
        await(() -> host.statistics().contains("\"cg\""));
        assertTrue(host.statistics().contains(params.getString("sessionId")));
    }

    @Test
    public void missingParamEmptyListAndRequestErrorReportTheirSubCodesAndHide() {
        load(null, 200);
        load("{\"payChannels\":[]}", 200);
        load("{}", 500);

        assertEquals(List.of("2/20001", "2/20002", "2/20003"), events);
        // startLoad showed the loading state; a failure hides the panel around it
        assertEquals(View.VISIBLE, view.findViewById(R.id.poly_pay_inner_loading_content).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
    }
}

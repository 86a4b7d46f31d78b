/*
 * Robolectric tests for PolyMarketView, where bindItem picks the layout by the item's type. Type 4
 * fills the random-market title and subtitle, type 1 puts a single switch row into the market
 * container, and type 2 hides the whole view. Toggling the switch asks the listener to calculate
 * and hands it a callback. On success the switch keeps its new state; on failure it goes back to
 * the earlier state and a toast shows.
 */
package com.baidu.poly3.widget.hostmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly3.widget.ChannelItem;
import com.baidu.poly3.widget.SwitchButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PolyMarketViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PolyMarketView marketView = new PolyMarketView(activity);

    /**
     * Only the type varies between items; the title and subtitle texts are the same for every
     * type.
     */
    private static ChannelItem item(int type) throws Exception {
        return new ChannelItem(new JSONObject().put("type", type).put("displayName", "Use points")
                .put("subtitle", "save 2.00"));
    }

    private String text(int id) {
        return ((TextView) marketView.findViewById(id)).getText().toString();
    }

    @Test
    public void bindShowsTheItemOfItsTypeAndHidesOtherTypes() throws Exception {
        marketView.bindItem(item(4));
        assertEquals(View.VISIBLE, marketView.getVisibility());
        assertEquals("Use points", text(R.id.poly_random_market_title));
        assertEquals("save 2.00", text(R.id.poly_random_market_subtitle));

        marketView.bindItem(item(1));
        // Binding type 1 after type 4 leaves exactly one child in the market container.
        assertEquals(1, marketView.getMarketView().getChildCount());
        assertEquals("Use points", text(R.id.title));
        // A height spec of 0 is unspecified, so only the 1000-pixel width is fixed; layout must
        // run before getLeft returns real positions.
        marketView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        marketView.layout(0, 0, 1000, marketView.getMeasuredHeight());
        View title = marketView.findViewById(R.id.title);
        assertEquals(((View) title.getParent()).getPaddingLeft(), title.getLeft());
        assertEquals(title.getLeft(), marketView.findViewById(R.id.subtitle).getLeft());
        assertEquals(View.VISIBLE, marketView.findViewById(R.id.switch_button).getVisibility());

        marketView.bindItem(item(2));
        assertEquals(View.GONE, marketView.getVisibility());
    }

    @Test
    public void toggleAsksTheHostToCalculateAndAFailureRestoresTheSwitch() throws Exception {
        List<Boolean> states = new ArrayList<>();
        List<CalculatePriceCallBack> callBacks = new ArrayList<>();
        marketView.bindItem(item(1));
        // The listener only records the requested state and the callback, so the test decides when
        // and how each calculation ends.
        marketView.setListener(new SwitchMarketItemView.MarketActionListener() {
            public void onCalculateRequest(boolean state, ChannelItem channelItem, CalculatePriceCallBack callBack) {
                states.add(state);
                callBacks.add(callBack);
            }

            public void onCalculateResult(CalculatePriceCallBack.Data data) {
            }
        });
        SwitchButton switchButton = (SwitchButton) marketView.findViewById(R.id.switch_button);
        // With its status code left at the default, this result counts as a success.
        CalculatePriceCallBack.Data result = new CalculatePriceCallBack.Data();

        switchButton.performClick();
        callBacks.get(0).onResult(result);
        assertTrue(switchButton.isChecked());

        switchButton.performClick();
        result.statusCode = 1;
        callBacks.get(1).onResult(result);
        // Status code 1 is a failure, so the switch goes back from the requested false to its
        // earlier true.
        assertTrue(switchButton.isChecked());
        assertEquals(activity.getString(R.string.host_market_calculate_error), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(true, false), states);
    }
}

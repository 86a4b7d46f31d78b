/*
 * Shows a marketing entry as plain text, with the channel item's display name as the title and its
 * subtitle below; it has no switch and no actions.
 */
package com.baidu.poly3.widget.hostmarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.widget.ChannelItem;

/**
 * 营销随机组件
 */
public class RandomMarketItemView extends FrameLayout implements MarketComponent {
    private TextView titleView;
    private TextView subtitleView;

    public RandomMarketItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.poly_view_random_marekt, this, true);
        titleView = (TextView) findViewById(R.id.poly_random_market_title);
        subtitleView = (TextView) findViewById(R.id.poly_random_market_subtitle);
    }

    public void bindItem(ChannelItem item) {
        // A null item leaves the previous texts in place.
        if (null == item) {
            return;
        }
        String title = item.getDisplayName();
        String subtitle = item.getSubtitle();

        // The null checks cover a layout that lacks these ids, so a missing view is skipped rather
        // than failing.
        if (titleView != null) {
            titleView.setText(title);
        }
        if (subtitleView != null) {
            subtitleView.setText(subtitle);
        }
    }

    /**
     * There is no switch here, so the listener is ignored; the method exists only to satisfy
     * MarketComponent.
     */
    @Override
    public void setListener(SwitchMarketItemView.MarketActionListener listener) {

    }
}

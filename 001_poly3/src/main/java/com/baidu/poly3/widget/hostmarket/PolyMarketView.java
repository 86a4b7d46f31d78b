/*
 * Hosts one marketing item view chosen by the channel item's type: type 4 gets a
 * RandomMarketItemView, type 1 a SwitchMarketItemView, and any other type hides the whole
 * component. Each bind clears the inner container first, so only the latest item view is shown.
 * Switch listeners are not stored here; they are passed on to the component recorded by
 * setMarketListener, so setListener has effect only after a type 1 item has been bound.
 */
package com.baidu.poly3.widget.hostmarket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.poly3.R;
import com.baidu.poly3.widget.ChannelItem;

/**
 * 营销组件
 */
public class PolyMarketView extends FrameLayout implements MarketComponent {
    private FrameLayout marketView;
    private MarketComponent marketListener;

    public PolyMarketView(Context context) {
        this(context, null);
    }

    public PolyMarketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PolyMarketView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.poly_view_market, this, true);
    }

    public void bindItem(final ChannelItem channelItem) {
        // A null item leaves both the visibility and the content unchanged.
        if (null == channelItem) {
            return;
        }
        int type = channelItem.getType();
        if (4 == type) {
            setVisibility(View.VISIBLE);
            getMarketView().removeAllViews();
            final RandomMarketItemView marketItemView = new RandomMarketItemView(getContext());
            getMarketView().addView(marketItemView);
            marketItemView.bindItem(channelItem);
        } else if (1 == type) {
            setVisibility(View.VISIBLE);
            getMarketView().removeAllViews();
            SwitchMarketItemView marketItemView = new SwitchMarketItemView(getContext());
            // Recorded so that later setListener calls reach this switch view.
            setMarketListener(marketItemView);
            getMarketView().addView(marketItemView);
            marketItemView.bindItem(channelItem);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the inner container once and caches it; this works only because the constructor has
     * already inflated the layout.
     */
    public FrameLayout getMarketView() {
        if (marketView == null) {
            marketView = (FrameLayout) findViewById(R.id.poly_market_view);
        }
        return marketView;
    }

    @Override
    public void setListener(SwitchMarketItemView.MarketActionListener listener) {
        // 设置开关事件监听
        if (null != marketListener) {
            marketListener.setListener(listener);
        }
    }

    public void setMarketListener(MarketComponent marketListener) {
        this.marketListener = marketListener;
    }
}

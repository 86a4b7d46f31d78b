/*
 * Shows a marketing entry with a title, an optionally colored subtitle and an on/off switch, and
 * turns switch changes into price trial-calculation requests. bindItem stores the item and renders
 * it. requestCalculatePrice writes the switch position into the item and asks the
 * MarketActionListener to calculate; if the callback reports a non-zero status, it rolls the
 * switch back and shows a toast. The item's select state follows the switch: 1 for on, 0 for off.
 */
package com.baidu.poly3.widget.hostmarket;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.poly3.R;
import com.baidu.poly3.wallet.calculate.CalculatePriceCallBack;
import com.baidu.poly3.widget.ChannelItem;
import com.baidu.poly3.widget.SwitchButton;

/**
 * 营销开关组件
 */
public class SwitchMarketItemView extends FrameLayout implements MarketComponent {
    private TextView titleView;
    private TextView subtitleView;
    private SwitchButton switchButton;
    private ChannelItem item;
    private MarketActionListener listener;
    /**
     * Set from the bound item: an item that arrives already selected (state 1) hides the switch.
     */
    private boolean hideSwitch = false;

    public SwitchMarketItemView(Context context) {
        super(context);
        initView();
    }

    private void updateView() {
        // A null item hides the whole view and skips the text and switch updates.
        if (item == null) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        titleView.setText(item.getDisplayName());
        subtitleView.setText(item.getSubtitle());
        if (!TextUtils.isEmpty(item.getSubtitleColor())) {
            // Color.parseColor throws on an unrecognised color string; the error is swallowed and
            // the subtitle keeps its current color.
            try {
                subtitleView.setTextColor(Color.parseColor(item.getSubtitleColor()));
            } catch (Exception e) {
            }
        }
        // INVISIBLE keeps the switch's space in the layout while hiding it.
        if (hideSwitch) {
            // 隐藏开关
            switchButton.setVisibility(View.INVISIBLE);
        } else {
            switchButton.setVisibility(View.VISIBLE);
            if (item.getSelectState() == 1) {
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hostmarket_item, this, true);
        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        switchButton = (SwitchButton) findViewById(R.id.switch_button);
        switchButton.setOnCheckedChangeListener(new SwitchCheckedListener(this));
    }

    /**
     * 开关状态变化时请求试算
     */
    final void requestCalculatePrice(final boolean sourceCheckState) {
        // Without a listener no calculation runs, and the item's select state is left unchanged.
        if (null == listener) {
            return;
        }
        final boolean checked = switchButton.isChecked();
        // The item is updated before the request so the listener sees the new choice; for example,
        // switching on sends select state 1.
        item.setSelectState(checked ? 1 : 0);
        listener.onCalculateRequest(sourceCheckState, item, new CalculatePriceCallBack() {
            @Override
            public void onResult(CalculatePriceCallBack.Data calculateData) {
                // The listener receives every result, including null, before the status check.
                listener.onCalculateResult(calculateData);
                if (null == calculateData) {
                    return;
                }
                // A non-zero status undoes the switch through restoreState and shows the
                // calculation error text. The select state is then re-read from the switch so that
                // it matches what is displayed.
                if (calculateData.statusCode != 0) {
                    switchButton.restoreState();
                    String defMsg = getResources().getString(R.string.host_market_calculate_error);
                    Toast.makeText(getContext(), defMsg, Toast.LENGTH_SHORT).show();
                }
                item.setSelectState(switchButton.isChecked() ? 1 : 0);
            }
        });
    }

    public void bindItem(ChannelItem item) {
        this.item = item;
        if (null != item) {
            this.hideSwitch = item.getSelectState() == 1;
        }
        updateView();
    }

    @Override
    public void setListener(MarketActionListener listener) {
        this.listener = listener;
    }

    /**
     * 营销开关监听
     */
    public interface MarketActionListener {
        /**
         * 试算请求回调
         *
         * @param sourceCheckState 开关后的状态
         * @param channelItem      渠道
         * @param callBack         试算回调
         */
        void onCalculateRequest(boolean sourceCheckState, ChannelItem channelItem,
                                CalculatePriceCallBack callBack);

        /**
         * 试算请求结果
         *
         * @param data 试算结果
         */
        void onCalculateResult(CalculatePriceCallBack.Data data);

    }
}

package com.baidu.poly3.widget.inner;

import com.baidu.poly3.widget.ChannelItem;

/**
 * Makes the clicked channel the only selected one, then redraws the list and reports the channel
 * id.
 */
class PayInnerChannelListenerCopy implements PolyChannelItemView.ChannelClickListener {
    final PolyPayInnerView view;
    final ChannelItem channel;

    @Override
    public void onItemClick(PolyChannelItemView polyChannelItemView) {
        // Compares by identity, so only the same instance held in view.channels gets 1. Every
        // other item gets 0.
        for (ChannelItem item : view.channels) {
            item.setSelectState(channel == item ? 1 : 0);
        }
        view.renderChannels();
        view.onChannelSelected(channel.getChannelId());
    }

    PayInnerChannelListenerCopy(PolyPayInnerView view, ChannelItem channel) {
        this.view = view;
        this.channel = channel;
    }
}

/*
 * Keeps the channel selection single-choice, and each listener is tied to the one entry its row
 * was built from.
 */
package com.baidu.poly3.widget.autosign;

class ChannelSelectListener implements ChannelItemView.ChannelClickListener {

    final AutoSignView autoSignView;
    final SignChannel channelEntity;

    @Override
    public void onChannelClick(ChannelItemView itemView) {
        // Clicking the already-selected channel returns early, which avoids rebuilding the whole
        // list.
        if (channelEntity.getSelectState() == 1) {
            return;
        }
        // Entries are compared by reference, so exactly this entry gets state 1 and every other
        // entry gets 0.
        for (SignChannel channel : autoSignView.channels) {
            channel.setSelectState(channelEntity == channel ? 1 : 0);
        }
        autoSignView.refreshChannelList();
    }


    ChannelSelectListener(AutoSignView autoSignView, SignChannel signChannel) {
        this.autoSignView = autoSignView;
        this.channelEntity = signChannel;
    }
}

/*
 * Renders one selectable row of the channel list: it inflates the item layout and shows the icon,
 * the name, a checked or unchecked mark for select state 1 and an optional description. Clicks
 * anywhere on the row go to the listener passed to bind.
 */
package com.baidu.poly3.widget.autosign;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.image.ImageLoader;

public class ChannelItemView extends FrameLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private ImageView selectView;
    private TextView descView;
    private ChannelClickListener clickListener;

    public ChannelItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.poly_view_auto_sign_channel_item,
                this, true);
        this.iconView = (ImageView) findViewById(R.id.poly_sign_item_image);
        this.nameView = (TextView) findViewById(R.id.poly_sign_item_name);
        this.selectView = (ImageView) findViewById(R.id.poly_sign_item_select_view);
        this.descView = (TextView) findViewById(R.id.poly_sign_channel_desc_view);
        setOnClickListener(this);
    }

    /**
     * The description is made visible only when non-empty. refreshChannelList creates new rows
     * instead of rebinding old ones, so each row is bound once.
     */
    public void bind(SignChannel channelEntity, ChannelClickListener clickListener) {
        ImageLoader.getInstance(getContext()).loadImage(iconView, channelEntity.getIcon());
        nameView.setText(channelEntity.getDisplayName());
        selectView.setImageResource(channelEntity.getSelectState() == 1 ? R.drawable.channel_checked :
                R.drawable.unchecked);
        this.clickListener = clickListener;
        String desc = channelEntity.getDesc();
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving before bind has set a listener are ignored.
        if (clickListener != null) {
            clickListener.onChannelClick(this);
        }
    }

    public interface ChannelClickListener {
        void onChannelClick(ChannelItemView itemView);
    }
}

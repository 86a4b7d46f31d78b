/*
 * Renders one payment channel row from a ChannelItem and forwards taps to a ChannelClickListener.
 * bind() reads the item to set the icon, name, selection look, dimming, disable reason,
 * description and optional second icon. It also decides whether the listener is kept. onClick
 * fires only through the kept listener, and only when the item is not flagged disabled. Every row
 * state comes from the last bind(), so a changed item shows only after bind() runs again.
 */
package com.baidu.poly3.widget.inner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.image.ImageLoader;
import com.baidu.poly3.widget.ChannelItem;

public class PolyChannelItemView extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private ImageView selectView;
    private TextView nameView;
    private TextView descView;
    private TextView installmentTitle;
    private TextView disableDescView;//禁用渠道对应文案
    private ImageView secondIconView;
    private View selectBgView;

    /**
     * Set by bind(). onClick reads its disabled flag, so bind() must run before the row can be
     * clicked.
     */
    private ChannelItem channelItem;

    /**
     * Set from the selection state on each bind(). setShowInstallDetail can override it until the
     * next bind().
     */
    private boolean showInstallDetail;
    /**
     * Non-null only after bind() of an item whose enabled is 1. Binding an item that is not
     * enabled clears it, so a reused row cannot keep a stale listener.
     */
    private ChannelClickListener listener;


    /**
     * Empty marker type passed into bind(). bind() does not read it.
     */
    public interface ChannelBindOptions {

    }

    public interface ChannelClickListener {

        void onItemClick(PolyChannelItemView view);
    }

    public PolyChannelItemView(Context context) {
        this(context, null);
    }

    public PolyChannelItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the row layout into this view with attachToRoot true and caches the children.
     * Registering this view as its own click listener makes the whole row the tap target.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.poly_view_channel_list_inner_item, this, true);
        iconView = (ImageView) findViewById(R.id.channel_icon_view);
        nameView = (TextView) findViewById(R.id.channel_name_view);
        descView = (TextView) findViewById(R.id.channel_desc_view);
        selectView = (ImageView) findViewById(R.id.channel_select_view);
        installmentTitle = (TextView) findViewById(R.id.installmentTitle);
        disableDescView = (TextView) findViewById(R.id.poly_sdk_pay_channel_disable_desc);
        secondIconView = (ImageView) findViewById(R.id.poly_channel_second_icon);
        selectBgView = findViewById(R.id.poly_inner_select_bg);

        setOnClickListener(this);
    }

    /**
     * Both shorter constructors delegate here, so initViews runs exactly once per instance.
     */
    public PolyChannelItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Builds an oval filled with the given color. Color.parseColor throws IllegalArgumentException
     * for a string it cannot parse, and bind() does not catch it for the background color.
     */
    private GradientDrawable createColorBackground(String bgColorString) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(bgColorString));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        return gradientDrawable;
    }

    /**
     * Flags are compared with 1. selected==1 shows the colored oval and the checked icon.
     * enabled==1 is the only case that keeps the listener. disabled==1 with a reason greys the
     * name and shows that reason.
     */
    public void bind(ChannelItem item, ChannelClickListener listener, ChannelBindOptions options) {
        channelItem = item;

        String channelName = item.getDisplayName();
        String channelDesc = item.getDesc();
        String channelIcon = item.getIcon();
        int channelSelected = item.getSelectState();
        int enabled = item.getEnabled();
        String secondIcon = item.getSecondIcon();
        String bgColor = item.getBgColor();
        // A null or empty bgColor falls back to the default. Any other value is used as given and
        // must be parseable by Color.parseColor.
        String bgColorString = TextUtils.isEmpty(bgColor) ? "#4e6ef2" : item.getBgColor();//默认蓝色

        ImageLoader.getInstance(getContext()).loadImage(iconView, channelIcon);
        nameView.setText(channelName);

        // Only selectState 1 counts as selected. Any other value, such as the 0 the channel
        // listener writes to every other item, hides the oval and shows the unchecked icon.
        if (channelSelected == 1) {
            GradientDrawable colorBackground = createColorBackground(bgColorString);
            selectBgView.setVisibility(VISIBLE);
            selectBgView.setBackground(colorBackground);
            selectView.setImageResource(R.drawable.poly_inner_item_channel_checked);
            showInstallDetail = true;
        } else {
            selectBgView.setVisibility(GONE);
            selectView.setImageResource(R.drawable.unchecked);
            showInstallDetail = false;
        }
        // An enabled row keeps the listener at full alpha with its check mark. A row that is not
        // enabled drops the listener, dims the icon, name and description to 40% alpha and hides
        // the check mark.
        if (1 == enabled) {
            this.listener = listener;
            iconView.setAlpha(1F);
            nameView.setAlpha(1F);
            descView.setAlpha(1F);
            selectView.setVisibility(VISIBLE);
        } else {
            this.listener = null;
            iconView.setAlpha(0.4F);
            nameView.setAlpha(0.4F);
            descView.setAlpha(0.4F);
            selectView.setVisibility(GONE);
        }

        // disabled is a separate field from enabled. For example, enabled=1 with disabled=1 keeps
        // the listener, but onClick still returns early. Both name colors are set on every bind,
        // so a reused row does not keep the grey.
        if (1 == item.disabled && !TextUtils.isEmpty(item.disableDesc)) {
            nameView.setTextColor(Color.parseColor("#B8B8B8"));
            disableDescView.setVisibility(VISIBLE);
            disableDescView.setText(item.disableDesc);
            selectView.setAlpha(0.4F);
        } else {
            nameView.setTextColor(Color.parseColor("#1F1F1F"));
            disableDescView.setVisibility(GONE);
            selectView.setAlpha(1F);
        }

        // The description view is only updated when text exists. An empty description leaves its
        // previous text, color and visibility. A descColor that fails to parse is ignored, and the
        // prior color stays.
        if (!TextUtils.isEmpty(channelDesc)) {
            String descColor = item.getDescColor();
            if (!TextUtils.isEmpty(descColor)) {
                try {
                    descView.setTextColor(Color.parseColor(descColor));
                } catch (Exception e) {

                }
            }
            descView.setText(channelDesc);
            descView.setVisibility(VISIBLE);
        }
        // The second icon is hidden whenever the item has none, so reuse never shows an old image.
        if (!TextUtils.isEmpty(secondIcon)) {
            secondIconView.setVisibility(VISIBLE);
            ImageLoader.getInstance(getContext()).loadImage(secondIconView, secondIcon);
        } else {
            secondIconView.setVisibility(GONE);
        }

    }

    /**
     * Two gates apply: disabled == 1 blocks the click even when a listener is set, and a null
     * listener, meaning the item is not enabled, makes the click a no-op.
     */
    @Override
    public void onClick(View view) {
        if (1 == channelItem.disabled) {
            return;
        }

        if (listener != null) {
            listener.onItemClick(PolyChannelItemView.this);
        }
    }

    /**
     * Overrides the flag that bind() derived from the selection. The next bind() sets it again.
     */
    public void setShowInstallDetail(boolean showInstallDetail) {
        this.showInstallDetail = showInstallDetail;
    }
}

/*
 * Tip area that shows either a loading indicator or an icon with text. initViews inflates view_tip
 * and looks up the spinner icon, its progress container, the text view and a nested skeleton view.
 * showLoading uses the skeleton screen when DensityUtil reports it enabled, and otherwise rotates
 * the icon next to the text. showIconAndText shows a loaded image without rotation, and hide stops
 * both indicators.
 */
package com.baidu.poly3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.image.ImageLoader;
import com.baidu.poly3.util.DensityUtil;

public class TipView extends LinearLayout {
    private ImageView loadingIcon;
    private LinearLayout progressParent;
    private TextView textView;
    private Animation rotateAnimation;
    private SkeletonScreenLoadingView skeletonView;


    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_tip, this, true);

        // The layout must supply these ids with these view types, because the casts fail otherwise
        // and the show and hide methods use the fields without null checks.
        loadingIcon = (ImageView) findViewById(R.id.tip_loading_view);
        progressParent = (LinearLayout) findViewById(R.id.tip_loading_progress_parent);
        textView = (TextView) findViewById(R.id.tip_text_view);
        skeletonView = (SkeletonScreenLoadingView) findViewById(R.id.tip_skeleton_screen_loading_view);
    }

    /**
     * 隐藏tip
     */
    public void hide() {
        setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        // hide also releases the skeleton view's handler, so a later showLoading must go through
        // startLoading again to animate.
        skeletonView.hide();
        progressParent.setVisibility(GONE);
    }

    public void showIconAndText(String iconUrl, String text) {
        progressParent.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
        // Stops any rotation left by showLoading before the static image replaces the spinner.
        loadingIcon.clearAnimation();
        ViewGroup.LayoutParams params = loadingIcon.getLayoutParams();
        // The icon is sized to pay_loading_icon_size here but to channel_loading_icon_size in
        // showLoading. If the view has no layout params, its size stays unchanged.
        if (params != null) {
            params.width = params.height
                    = getResources().getDimensionPixelOffset(R.dimen.pay_loading_icon_size);
        }
        ImageLoader.getInstance(getContext()).loadImage(loadingIcon, iconUrl);
        textView.setText(text);
    }

    public void showLoading(String text) {
        setVisibility(View.VISIBLE);
        if(DensityUtil.isSkeletonScreenEnabled(getContext())){
            // The skeleton branch does not show progressParent and does not set the text, so the
            // text argument is ignored here.
            skeletonView.startLoading();
        }
        else{
            //老的作为兜底
            progressParent.setVisibility(View.VISIBLE);
            // Loaded once and reused by later calls, so repeated showLoading calls restart the
            // same animation object.
            if (rotateAnimation == null) {
                rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
            }
            textView.setText(text);
            ViewGroup.LayoutParams params = loadingIcon.getLayoutParams();
            if (params != null) {
                params.width = params.height
                        = getResources().getDimensionPixelOffset(R.dimen.channel_loading_icon_size);
            }
            loadingIcon.startAnimation(rotateAnimation);
        }
    }

    public TipView(Context context) {
        // Every constructor chains to the three-argument one, so initViews runs exactly once for
        // each instance.
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }
}

/*
 * Holds a content FrameLayout that starts at height 0. animateContentHeight runs a 240ms int
 * animator from the current layout height to the target, and HeightUpdateListener receives each
 * frame.
 */
package com.baidu.poly3.widget.duvip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * 权益面板，内容区的高度以动画变化
 */
public class RightInfoView extends FrameLayout {
    final FrameLayout contentView;

    public RightInfoView(Context context) {
        super(context);
        contentView = new FrameLayout(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Animates the content from its current height to the given one, in pixels.
     */
    public void animateContentHeight(int height) {
        // Each call starts a new animator from whatever height is current, for example 0 to 300px.
        ValueAnimator animator = ValueAnimator.ofInt(contentView.getLayoutParams().height, height);
        animator.addUpdateListener(new HeightUpdateListener(this));
        animator.setDuration(240);
        animator.start();
    }
}

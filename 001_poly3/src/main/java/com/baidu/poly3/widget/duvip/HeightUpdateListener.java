/*
 * Drives the height of a RightInfoView's content view from an integer animator, one frame at a
 * time.
 */
package com.baidu.poly3.widget.duvip;

import android.animation.ValueAnimator;

/**
 * 高度动画刷新监听
 */
class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RightInfoView rightInfoView;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an int animator, and changing the height alone does not relayout, so
        // requestLayout is needed to show each frame.
        rightInfoView.contentView.getLayoutParams().height = (int) animation.getAnimatedValue();
        rightInfoView.contentView.requestLayout();
    }

    HeightUpdateListener(RightInfoView rightInfoView) {
        this.rightInfoView = rightInfoView;
    }
}

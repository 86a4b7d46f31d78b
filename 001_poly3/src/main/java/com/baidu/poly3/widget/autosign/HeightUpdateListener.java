/*
 * Applies each animated value from animateHeight as channelBoard's height in pixels, and requests
 * a layout so the panel resizes frame by frame.
 */
package com.baidu.poly3.widget.autosign;

import android.animation.ValueAnimator;

class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final AutoSignView autoSignView;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        autoSignView.channelBoard.getLayoutParams().height = value;
        autoSignView.channelBoard.requestLayout();
    }

    HeightUpdateListener(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }
}

/*
 * Writes each frame of a number-rolling animation into the RunTextView as text, formatted by that
 * view's formatter.
 */
package com.baidu.poly3.widget.duvip;

import android.animation.ValueAnimator;

/**
 * 数字滚动动画中更新文字的监听
 */
class FormatUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RunTextView runTextView;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // This cast needs a float-valued animator; an int-valued one throws ClassCastException.
        float pv = (float) animation.getAnimatedValue();
        runTextView.setText(runTextView.formatter.format(pv));
    }

    FormatUpdateListener(RunTextView runTextView) {
        this.runTextView = runTextView;
    }
}

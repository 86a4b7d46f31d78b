/*
 * Tracks one number-rolling animation of a RunTextView. It stamps the start time, and on end or
 * cancel it logs the elapsed milliseconds, sets the final text and detaches every update listener
 * from the view's animator.
 */
package com.baidu.poly3.widget.duvip;

import android.animation.Animator;

import com.baidu.poly3.util.Logger;

/**
 * 数字滚动动画状态监听
 */
class TextAnimatorListener implements Animator.AnimatorListener {
    final RunTextView runTextView;
    final String finalText;

    @Override
    public void onAnimationStart(Animator animation) {
        runTextView.startTime = System.currentTimeMillis();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.d(runTextView.tag, "onAnimationEnd:" +
                (System.currentTimeMillis() - runTextView.startTime));
        // Cancel ends the same way, so the view never stays on a mid-animation value, and removing
        // the update listeners stops a reused animator from writing frames over finalText.
        runTextView.setText(finalText);
        runTextView.animator.removeAllUpdateListeners();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Logger.d(runTextView.tag, "onAnimationCancel" +
                (System.currentTimeMillis() - runTextView.startTime));
        runTextView.setText(finalText);
        runTextView.animator.removeAllUpdateListeners();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    TextAnimatorListener(RunTextView runTextView, String finalText) {
        this.runTextView = runTextView;
        this.finalText = finalText;
    }
}

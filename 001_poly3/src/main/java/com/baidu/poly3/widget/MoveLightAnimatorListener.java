/*
 * Chains the skeleton's sweeps: each end of the move animation asks the view for a loadMessageId
 * message delayed by shimmerDelay, and LoadingHandlerCallback turns that message into the next
 * sweep.
 */
package com.baidu.poly3.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When one sweep ends, the next one is asked for after shimmerDelay. The view drops the message
 * once its Activity is gone or it was hidden or detached.
 */
class MoveLightAnimatorListener extends AnimatorListenerAdapter {
    final SkeletonScreenLoadingView loadingView;

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator calls onAnimationEnd after a cancel as well, so a cancelled sweep still
        // schedules the next one.
        loadingView.sendDelayedMessage(loadingView.loadMessageId, loadingView.shimmerDelay);
    }

    MoveLightAnimatorListener(SkeletonScreenLoadingView loadingView) {
        this.loadingView = loadingView;
    }
}

/*
 * Skeleton-screen loading view that sweeps a light strip horizontally across its layout.
 * startLoading makes the view visible, refreshes the screen width and posts a message to a
 * main-looper handler. Helper callback and animator listener classes receive this view and reach
 * the package-level sendDelayedMessage and startMoveAnimation. The handler is dropped when the
 * view is hidden or detached, or when its activity is gone; after that no messages are posted
 * until startLoading creates a new handler.
 */
package com.baidu.poly3.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.poly3.R;
import com.baidu.poly3.util.DensityUtil;

/**
 * 闪屏loading
 */
public class SkeletonScreenLoadingView extends FrameLayout {
    /**
     * Length of one sweep in milliseconds.
     */
    private final int duration = 760;
    final int shimmerDelay = 670;
    /**
     * Sweep distance used when screenWidth is still 0, for example before startLoading has read
     * the real width.
     */
    private final int defaultWidth = 1080;
    final int loadMessageId = 1;

    private View moveLightView;

    private int screenWidth;

    /**
     * handler 引用了view，activity销毁的时候清除消息就行了？
     */
    Handler handler = new Handler(Looper.getMainLooper(), new LoadingHandlerCallback(this));

    // 非Activity上下文或Activity已销毁/结束时释放handler
    private void releaseIfActivityGone() {
        Context context = getContext();
        boolean alive = false;
        // A context that is not an Activity counts as not alive, so the handler is released and
        // nothing is posted.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            alive = !activity.isDestroyed() && !activity.isFinishing();
        }
        if (!alive) {
            releaseHandler();
        }
    }

    private void releaseHandler() {
        if (handler != null) {
            handler.removeMessages(loadMessageId);
            // startLoading creates it again, so a hidden or reattached view animates once more.
            handler = null;
        }
    }

    final void startMoveAnimation() {
        if (screenWidth == 0) {
            screenWidth = defaultWidth;
        }
        // The strip moves from -screenWidth to +screenWidth. With the 1080 fallback it travels
        // 2160 px in 760 ms, starting and ending outside the view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                moveLightView, "translationX", -screenWidth, screenWidth);
        animator.setDuration(duration);
        animator.setRepeatCount(0);
        animator.start();
        animator.addListener(new MoveLightAnimatorListener(this));
    }


    public SkeletonScreenLoadingView(Context context) {
        super(context);

        initView();
    }

    public SkeletonScreenLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public SkeletonScreenLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_skeleton_screen_loading, this, true);
        moveLightView = this.findViewById(R.id.move_light);
    }


    /**
     * 隐藏骨架屏
     */
    public void hide() {
        setVisibility(GONE);
        if (moveLightView != null) {
            moveLightView.clearAnimation();
        }
        // Dropping the handler removes any pending load message, so a queued sweep does not
        // restart on a hidden view.
        releaseHandler();
    }

    /**
     * view détached的时候，消息清除了，其他后面添加的消息就不会用了
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        releaseHandler();
    }

    /**
     * 显示骨架屏并开始加载动画
     */
    public void startLoading() {
        setVisibility(View.VISIBLE);
        // Read on each start so that a changed screen width applies to the next sweep.
        screenWidth = DensityUtil.getScreenWidth(getContext());
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new LoadingHandlerCallback(this));
        }
        // A delay of 0 posts the first message for the next looper pass instead of animating
        // synchronously.
        sendDelayedMessage(loadMessageId, 0);
    }

    final void sendDelayedMessage(int messageId, int delayMillis) {
        // Runs before every post, so a finishing or destroyed activity stops the message loop at
        // the next send.
        releaseIfActivityGone();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(messageId, delayMillis);
        }
    }


}

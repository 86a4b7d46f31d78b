/*
 * Draws a 270-degree stroked arc inside a 30dp square and turns it 30 degrees every 80ms while
 * loading is true. startLoading starts a single chain of delayed messages, handleTimeout continues
 * it, and hide stops it by clearing the flag and the queue.
 */
package com.baidu.poly3.widget.autosign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.poly3.util.DensityUtil;

/**
 * Spinner drawn as an arc. While loading, message 1 comes back every tick and LoadingMessageHandler
 * turns the arc one step through handleTimeout.
 */
public class LoadingView extends View {

    private static final long TICK = 80L;

    /**
     * Bound to the main looper, so ticks and invalidate run on the UI thread whichever thread
     * builds the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new LoadingMessageHandler(this));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final int size;
    private int angle = 0;
    private boolean loading = false;

    public LoadingView(Context context) {
        super(context);
        size = DensityUtil.dp2px(context, 30f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dp2px(context, 3f));
        paint.setColor(Color.parseColor("#FF4E6EF2"));
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        // The guard stops a second call from starting another message chain, which would double
        // the speed.
        if (!loading) {
            loading = true;
            handler.sendEmptyMessageDelayed(1, TICK);
        }
    }

    public void hide() {
        // Clearing the flag lets a later startLoading begin a fresh chain, and removeMessages
        // drops the tick already queued.
        loading = false;
        handler.removeMessages(1);
        setVisibility(GONE);
    }

    /**
     * One tick: turns the arc and asks for the next tick while loading.
     */
    void handleTimeout() {
        if (!loading) {
            return;
        }
        // Wraps at a full turn (330 becomes 0), so the arc circles once every 12 ticks, about
        // 960ms.
        angle = (angle + 30) % 360;
        invalidate();
        handler.sendEmptyMessageDelayed(1, TICK);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // Inset by the stroke width so the stroke, which is centered on the arc path, is not
        // clipped at the view's edges.
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, angle, 270, false, paint);
    }
}

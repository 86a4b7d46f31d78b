/*
 * Animates a price counting up from 0 over 800ms. FormatUpdateListener receives each frame, and
 * TextAnimatorListener gets the final text, which is computed before the animation starts.
 */
package com.baidu.poly3.widget.duvip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字滚动的价格文字
 */
public class RunTextView extends TextView {
    final String tag = "RunTextView";
    /**
     * "0.00" always gives two decimals: 12.5 ends as "12.50" and 3 as "3.00".
     */
    final DecimalFormat formatter = new DecimalFormat("0.00");
    long startTime;
    ValueAnimator animator;

    public RunTextView(Context context) {
        super(context);
    }

    public RunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts from 0 up to the price, in yuan, and ends on the price's exact text.
     */
    public void setShowPrice(float price) {
        animator = ValueAnimator.ofFloat(0f, price);
        animator.setDuration(800);
        animator.addUpdateListener(new FormatUpdateListener(this));
        animator.addListener(new TextAnimatorListener(this, formatter.format(price)));
        animator.start();
    }
}

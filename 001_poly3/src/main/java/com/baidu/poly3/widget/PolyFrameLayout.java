/*
 * FrameLayout with only the XML-inflation constructor, so it is built from layouts and cannot be
 * created from a bare Context.
 */
package com.baidu.poly3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The cashier's board container, declared in its layouts.
 */
public class PolyFrameLayout extends FrameLayout {

    public PolyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A centered vertical spinner over white text, on a rounded, translucent dark card.
 * LoadingToastHelper adds it to a caller's container and removes it.
 */
package com.baidu.poly3.widget.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示：转圈加文字，加在调用方给的容器里
 */
public class LoadingToast extends LinearLayout {

    public LoadingToast(Context context, String text) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 16dp of padding: at density 2 that is 32px, and the corner radius is half of it, 16px.
        int padding = (int) (getResources().getDisplayMetrics().density * 16);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        setBackground(background);
        // Taps on the toast do not reach the views below it.
        setClickable(true);

        addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setText(text);
        addView(textView);
    }
}

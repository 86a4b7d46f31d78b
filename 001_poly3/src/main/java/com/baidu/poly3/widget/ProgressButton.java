/*
 * Builds a centered row of an indeterminate spinner and a white 16sp label inside a clickable
 * FrameLayout. startLoading and stopLoading only toggle the spinner, while setEnable dims and
 * disables the whole button.
 */
package com.baidu.poly3.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Text button with a spinner shown beside the text while loading.
 */
public class ProgressButton extends FrameLayout {
    private ProgressBar progressBar;
    private TextView textView;

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);

        // 18dp in pixels: at density 3 this is 54px, with a 27px gap before the text.
        int size = (int) (getResources().getDisplayMetrics().density * 18);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // GONE rather than INVISIBLE, so the label stays centered when not loading.
        progressBar.setVisibility(GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(size, size);
        progressParams.rightMargin = size / 2;
        content.addView(progressBar, progressParams);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(16f);
        content.addView(textView);

        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // A background from the XML attributes, applied by the super constructor, is kept. Only a
        // button without one gets the default color.
        if (getBackground() == null) {
            setBackgroundColor(0xFF3388FF);
        }
        // Clickable from the start, so the button takes presses and shows press states even before
        // a listener is set.
        setClickable(true);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
        // A disabled button draws at half opacity. The spinner's state is left unchanged.
        setAlpha(enable ? 1f : 0.5f);
    }

    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        progressBar.setVisibility(GONE);
    }
}

/*
 * Wraps one LoadingView, created in code, in a vertical, centered container. startLoading and hide
 * switch the container's visibility together with the inner spinner, so showPanel and
 * restoreButton need only one call each. All three constructors end in initView through the
 * three-argument form.
 */
package com.baidu.poly3.widget.autosign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class SignLoadingView extends LinearLayout {
    private LoadingView loadingView;

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingView = new LoadingView(getContext());
        addView(loadingView);
    }

    public void hide() {
        setVisibility(GONE);
        loadingView.hide();
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        loadingView.startLoading();
    }

    public SignLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SignLoadingView(Context context) {
        this(context, null);
    }

    public SignLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

}

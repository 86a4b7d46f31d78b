/*
 * Adds a LoadingToast to a caller's ViewGroup and removes it again through its parent, either on
 * demand or after a delay posted on the toast itself.
 */
package com.baidu.poly3.widget.toast;

import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Shows and removes LoadingToast views.
 */
public class LoadingToastHelper {

    /**
     * Adds a loading toast with the text to the group. A duration of -1 keeps it until dismiss;
     * another duration removes it after that many milliseconds.
     */
    public static LoadingToast show(ViewGroup group, ViewGroup.LayoutParams params, String text, long duration) {
        LoadingToast toast = new LoadingToast(group.getContext(), text);
        group.addView(toast, params);
        // Only exactly -1 means no timeout. A 0 or any other value still posts a removal, and 0
        // runs it on the next loop pass.
        if (duration != -1L) {
            toast.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss(toast);
                }
            }, duration);
        }
        return toast;
    }

    /**
     * A null or already removed toast is ignored.
     */
    public static void dismiss(LoadingToast toast) {
        if (toast == null) {
            return;
        }
        ViewParent parent = toast.getParent();
        // After removal the parent is null, so a second dismiss, such as the timed one after a
        // manual one, does nothing.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(toast);
        }
    }
}

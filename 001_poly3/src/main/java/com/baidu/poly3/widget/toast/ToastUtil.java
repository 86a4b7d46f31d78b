/*
 * Shows a short system Toast with the given text on each call.
 */
package com.baidu.poly3.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 简单提示
 */
public class ToastUtil {

    public static void showSimple(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

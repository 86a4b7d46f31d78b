/*
 * Static screen helpers that read the context's display metrics and the global animator setting.
 */
package com.baidu.poly3.util;

import android.content.Context;
import android.provider.Settings;

public class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The skeleton shimmer is an animation: off when the system's animator scale is 0.
     */
    public static boolean isSkeletonScreenEnabled(Context context) {
        // The setting defaults to 1 when absent, which leaves the shimmer on.
        float scale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return scale != 0f;
    }
}

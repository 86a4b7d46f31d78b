/*
 * Static checks of whether certain payment apps are installed, done by package name, plus a
 * statistics event built from those checks.
 */
package com.baidu.poly3.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.statistics.StatisticsEvent;

public class InstallUtils {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private InstallUtils() {
    }

    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, ALIPAY_PACKAGE);
    }

    /**
     * Which payment apps are installed: 1 installed, 0 not.
     */
    public static StatisticsEvent getInstalledAppsStatisticsData() {
        Context context = AppContext.getContext();
        // Uses the context AppContext holds, so callers need none; each field is 1 or 0.
        return new StatisticsEvent("16")
                .put("alipay", isInstalled(context, ALIPAY_PACKAGE) ? 1 : 0)
                .put("wechat", isInstalled(context, WECHAT_PACKAGE) ? 1 : 0);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package the package manager cannot
            // see, which counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

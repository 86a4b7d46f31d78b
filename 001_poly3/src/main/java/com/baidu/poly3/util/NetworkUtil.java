/*
 * Reports whether the active network is connected, using the context AppContext holds. A missing
 * ConnectivityManager or no active network counts as offline.
 */
package com.baidu.poly3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.poly3.app.AppContext;

public class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

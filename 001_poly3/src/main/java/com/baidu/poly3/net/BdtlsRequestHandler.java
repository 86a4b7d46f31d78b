/*
 * Sends a request through the BDTLS ability from AppContext's ability provider rather than a plain
 * connection. It wraps the caller's callback in a BdtlsCallback so that results come back on the
 * main thread.
 */
package com.baidu.poly3.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.http.HttpUtil;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;

public class BdtlsRequestHandler implements RequestExecutor {
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(PolyRequestConfig polyRequestConfig, StringCallBack stringCallBack) {
        // Headers are prepared with the flag true here, where HttpRequestTask passes false.
        HttpUtil.prepareHeaders(polyRequestConfig.getHeaders(), true);
        AppContext.getAbilityProvider().getBdtlsAbility().doBdtlsRequest(polyRequestConfig, new BdtlsCallback(this, stringCallBack, polyRequestConfig));
    }

    final String emptyIfNull(String value) {
        // Null and "" both give ""; any other string is returned as it is.
        return TextUtils.isEmpty(value) ? "" : value;
    }
}

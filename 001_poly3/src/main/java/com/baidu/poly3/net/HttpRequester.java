/*
 * Runs plain HTTP requests. When the network is available, it queues an HttpRequestTask on the
 * thread pool; without a network, it fails at once without starting a task.
 */
package com.baidu.poly3.net;

import android.os.Handler;
import android.os.Looper;

import com.baidu.poly3.R;
import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.core.error.ErrorFormatter;
import com.baidu.poly3.http.api.UrlUtil;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.thread.ThreadPoolUtil;
import com.baidu.poly3.util.NetworkUtil;

public class HttpRequester implements RequestExecutor {
    /**
     * HttpRequestTask and its result tasks post through this handler, so callbacks run on the main
     * looper.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());

    private void executeRequest(PolyRequestConfig polyRequestConfig, StringCallBack stringCallBack) {
        // When offline, the callback's onError runs synchronously on the calling thread, not
        // posted, with code 119501 and the common_error_tips text. The failure is also reported as
        // event "1" with the request path, even when no callback was given.
        if (!NetworkUtil.isNetworkAvailable()) {
            Exception exception = new Exception("network error");
            if (stringCallBack != null) {
                stringCallBack.onError(exception, 119501, AppContext.getContext().getResources().getString(R.string.common_error_tips));
            }
            StatisticsReporter.report(new StatisticsEvent("1").put("path", UrlUtil.extractPath(polyRequestConfig.getUrl())).put("errMsg", new ErrorFormatter("", exception).format()));
            return;
        }
        ThreadPoolUtil.execute(new HttpRequestTask(this, polyRequestConfig, stringCallBack));
    }

    @Override
    public void execute(PolyRequestConfig polyRequestConfig, StringCallBack stringCallBack) {
        executeRequest(polyRequestConfig, stringCallBack);
    }
}

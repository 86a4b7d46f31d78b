/*
 * Contract for the request layer: one PolyRequestConfig goes in, and its outcome comes back
 * through the StringCallBack.
 */
package com.baidu.poly3.net;

import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;

/**
 * Sends one request and answers the callback on the main thread.
 */
public interface RequestExecutor {

    void execute(PolyRequestConfig polyRequestConfig, StringCallBack stringCallBack);
}

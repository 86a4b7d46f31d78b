/*
 * Declares the host's encrypted request channel, which PolyApi uses instead of plain HTTP whenever
 * the provider offers one.
 */
package com.baidu.poly3.app;

import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;

/**
 * The host's encrypted request channel. It sends the request and answers the callback, from any
 * thread.
 */
public interface BdtlsAbility {

    void doBdtlsRequest(PolyRequestConfig config, StringCallBack callback);
}

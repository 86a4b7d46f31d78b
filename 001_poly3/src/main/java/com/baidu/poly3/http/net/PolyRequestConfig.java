/*
 * Carries the url and body of one request with a fixed method, form content type and timeouts;
 * callers add headers through the live Headers object. The static helper reports a failed BDTLS
 * request as a statistics event.
 */
package com.baidu.poly3.http.net;

import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.api.UrlUtil;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

/**
 * One request to the cashier server: a form POST unless set otherwise.
 */
public class PolyRequestConfig {
    private final String url;
    private final String body;
    private final Headers headers = new Headers();
    private final String method = "POST";
    private final String contentType = "application/x-www-form-urlencoded";
    /**
     * Both timeouts are in milliseconds, so 15000 means 15 seconds.
     */
    private final int connectTimeout = 15000;
    private final int readTimeout = 15000;
    /**
     * Starts false, and no method here changes it.
     */
    private boolean encrypt;

    public PolyRequestConfig(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public Headers getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public String getContentType() {
        return contentType;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    /**
     * Reports a request over the host's BDTLS channel that failed.
     */
    public static void uploadBdtlsEvent(String url, String response, String errMsg) {
        // Only the path part of the url is reported, for example "/sign" from a full url. The
        // event also carries a fixed bdtls value of 1, the response and the error text.
        StatisticsReporter.report(new StatisticsEvent("1")
                .put("path", UrlUtil.extractPath(url))
                .put("bdtls", 1)
                .put("response", response)
                .put("errMsg", errMsg));
    }
}

/*
 * Performs one plain HTTP request on a pool thread and hands the outcome to the main thread. It
 * prepares the config's headers, copies them onto an HttpURLConnection and writes the body for
 * POST, then branches on the status. A 2xx body is parsed by the callback here and posted as a
 * ResponseSuccessTask; any other status posts a StatusErrorTask with the error body; any throwable
 * posts a NetworkErrorTask. Every post goes through HttpRequester's uiHandler, and nothing is
 * posted when the callback is null.
 */
package com.baidu.poly3.net;

import android.text.TextUtils;

import com.baidu.poly3.core.error.ErrorFormatter;
import com.baidu.poly3.http.Headers;
import com.baidu.poly3.http.HttpUtil;
import com.baidu.poly3.http.api.UrlUtil;
import com.baidu.poly3.http.net.PolyRequestConfig;
import com.baidu.poly3.http.net.callback.StringCallBack;
import com.baidu.poly3.statistics.PerformanceStats;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.FileUtil;
import com.baidu.poly3.util.Logger;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class HttpRequestTask implements Runnable {
    final StringCallBack callback;
    final PolyRequestConfig config;
    final HttpRequester requester;

    HttpRequestTask(HttpRequester httpRequester, PolyRequestConfig polyRequestConfig, StringCallBack stringCallBack) {
        this.requester = httpRequester;
        this.config = polyRequestConfig;
        this.callback = stringCallBack;
    }

    @Override
    public void run() {
        PerformanceStats.record("", System.currentTimeMillis());
        String body = this.config.getBody();
        Headers headers = this.config.getHeaders();
        boolean isEncrypt = this.config.isEncrypt();
        // The path is taken once, before the try, so that every error report can carry it.
        String path = UrlUtil.extractPath(this.config.getUrl());
        InputStream inputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            HttpUtil.prepareHeaders(headers, false);
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.config.getUrl()).openConnection();
            for (Map.Entry<String, String> entry : headers.map().entrySet()) {
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            httpURLConnection.setConnectTimeout(this.config.getConnectTimeout());
            httpURLConnection.setReadTimeout(this.config.getReadTimeout());
            httpURLConnection.setRequestMethod(this.config.getMethod());
            // Only POST sends a body; other methods go straight to reading the response code.
            if (TextUtils.equals(this.config.getMethod(), "POST")) {
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                // Content-Length counts encoded bytes, not characters: a body of "a=1" gives 3,
                // and each non-ASCII character adds more than one byte. A null body makes getBytes
                // throw, which ends in a NetworkErrorTask.
                byte[] bytes = body.getBytes();
                httpURLConnection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
                httpURLConnection.setRequestProperty("Content-Type", this.config.getContentType());
                // The headers and the length must all be set before connect and before the output
                // stream is opened, because they are sent ahead of the body.
                httpURLConnection.connect();
                dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
                dataOutputStream.write(bytes);
                dataOutputStream.flush();
            }
            // getResponseCode waits for the response. Only 200 to 299 inclusive count as success,
            // so 204 succeeds while 301 or 404 take the error branch.
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode >= 200 && responseCode <= 299) {
                inputStream = httpURLConnection.getInputStream();
                if (this.callback != null) {
                    // Parsing runs on this worker thread, not on the main thread. If parseResponse
                    // throws, the catch below turns the failure into a NetworkErrorTask instead of
                    // a success.
                    String response = this.callback.parseResponse(this.config.getUrl(), isEncrypt, FileUtil.readStream(inputStream));
                    this.requester.uiHandler.post(new ResponseSuccessTask(this, response, responseCode));
                }
            } else {
                inputStream = httpURLConnection.getErrorStream();
                if (this.callback != null) {
                    // The error body is read here, off the main thread, and carried with the path
                    // into the StatusErrorTask message.
                    String errorBody = FileUtil.readStream(inputStream);
                    this.requester.uiHandler.post(new StatusErrorTask(this, responseCode, errorBody, path));
                }
            }
        } catch (Throwable error) {
            // Any failure, such as a bad url, a timeout or a throwing parseResponse, is reported
            // as event "1" with the path and logged with the method. It then reaches the callback
            // as a network error.
            StatisticsReporter.report(new StatisticsEvent("1").put("path", path).put("errMsg", new ErrorFormatter("", error).format()));
            Logger.error(this.config.getMethod() + " FAILED", error);
            if (this.callback != null) {
                this.requester.uiHandler.post(new NetworkErrorTask(this, error));
            }
        } finally {
            // Both streams are closed here on every path, and either may still be null; a GET, for
            // example, never opens the output stream.
            FileUtil.closeQuietly(inputStream, dataOutputStream);
        }
    }
}

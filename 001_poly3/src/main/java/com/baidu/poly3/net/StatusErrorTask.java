/*
 * Main-thread delivery of a non-2xx HTTP status. It turns the status and error body into an
 * IOException, reports it with the path, and passes it to the callback with the HTTP status as the
 * error code.
 */
package com.baidu.poly3.net;

import com.baidu.poly3.R;
import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.core.error.ErrorFormatter;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;

import java.io.IOException;

class StatusErrorTask implements Runnable {
    final String path;
    final HttpRequestTask parent;
    final String responseBody;
    final int statusCode;

    StatusErrorTask(HttpRequestTask httpRequestTask, int statusCode, String responseBody, String path) {
        this.parent = httpRequestTask;
        this.statusCode = statusCode;
        this.responseBody = responseBody;
        this.path = path;
    }

    @Override
    public void run() {
        // For status 404 with the body "not found", the message is "status code 404, response not
        // found". The report is sent before the callback runs.
        IOException error = new IOException("status code " + this.statusCode + ", response " + this.responseBody);
        StatisticsReporter.report(new StatisticsEvent("1").put("path", this.path).put("errMsg", new ErrorFormatter("", error).format()));
        this.parent.callback.onError(error, this.statusCode, AppContext.getContext().getResources().getString(R.string.poly_error_tips));
    }
}

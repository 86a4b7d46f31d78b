/*
 * Writes fixed headers into a request's Headers map; calling it twice still leaves one copy of
 * each, since the map replaces values by name.
 */
package com.baidu.poly3.http;

public class HttpUtil {

    private HttpUtil() {
    }

    /**
     * Adds the headers every cashier request carries. A BDTLS request travels over the host's
     * channel, which keeps its own connection.
     */
    public static void prepareHeaders(Headers headers, boolean isBdtls) {
        headers.map().put("Accept", "application/json");
        headers.map().put("Accept-Charset", "UTF-8");
        if (!isBdtls) {
            headers.map().put("Connection", "Keep-Alive");
        }
    }
}

/*
 * Keeps the server address in a volatile static, so a value set on one thread is seen by requests
 * on other threads; the address is empty until set.
 */
package com.baidu.poly3.http.api;

import java.net.URI;

/**
 * The cashier server's address: the one setting that the host (or a test) points at its server.
 */
public class UrlUtil {
    private static volatile String serverUrl = "";

    private UrlUtil() {
    }

    /**
     * Sets the server's address, such as http://127.0.0.1:8080 (no trailing slash).
     */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * The path part of the url, or the url itself when it cannot be parsed.
     */
    public static String extractPath(String url) {
        try {
            String path = new URI(url).getPath();
            return path == null ? url : path;
        } catch (Exception e) {
            return url;
        }
    }
}

package com.solratec.util;

/**
 * The platform's addresses. They all start with the one server-address setting, which the host
 * sets with setServerUrl before the first call.
 */
public class URLUtil {
    /**
     * Static, so one value is shared by the whole process.
     */
    private static String sServerUrl = "";

    /** The platform's server address, such as http://host:port (no trailing slash). */
    public static void setServerUrl(String serverUrl) {
        sServerUrl = serverUrl;
    }

    public static String getUrlLogin() {
        return sServerUrl + "/api/user/login";
    }

    public static String getUrlLogout() {
        return sServerUrl + "/api/user/logout";
    }

    public static String getUrlVerifiedInfo() {
        return sServerUrl + "/api/user/verified";
    }

    public static String getUrlPay() {
        return sServerUrl + "/api/pay/order";
    }

    /** Where the channel's pay server sends its pay notice for this platform. */
    public static String getUrlPayBackBaidu() {
        return sServerUrl + "/api/pay/notify/baidu";
    }

    public static String getUrlIp() {
        return sServerUrl + "/api/device/ip";
    }
}

package com.sdkparts.stubs;

/**
 * Stand-in for the phone maker's advertising-id (OAID) service: it answers the id a test gave it
 * with setOaid, or none (null).
 */
public final class OaidService {
    private static volatile String oaid;

    private OaidService() {
    }

    public static String getOaid() {
        return oaid;
    }

    /** For tests: the id the service answers from now on; null for none. */
    public static void setOaid(String id) {
        oaid = id;
    }
}

/*
 * Static helper that builds an event of the given type with code, payChannel, status and memo, and
 * queues it with StatisticsReporter.
 */
package com.baidu.poly3.statistics;

public class StabilityIndexKt {

    private StabilityIndexKt() {
    }

    /**
     * Reports one pay status event of the given type.
     */
    public static void statPayStatus(int code, String type, String payChannel, String status, String memo) {
        StatisticsReporter.report(new StatisticsEvent(type)
                .put("code", code)
                .put("payChannel", payChannel)
                .put("status", status)
                .put("memo", memo));
    }
}

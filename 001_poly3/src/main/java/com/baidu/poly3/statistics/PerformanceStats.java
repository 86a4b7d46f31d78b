/*
 * Process-wide timing log: markStep and markPoint stamp the current time under a prefixed name,
 * and upload moves every stamp into one perf event and empties the log.
 */
package com.baidu.poly3.statistics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times of the steps and points of a flow, sent together as one event by upload.
 */
public class PerformanceStats {
    /**
     * Insertion order is the upload order; recording a name again replaces its time but keeps its
     * first position.
     */
    private static final Map<String, Long> times = new LinkedHashMap<>();

    private PerformanceStats() {
    }

    public static void record(String name, long time) {
        synchronized (times) {
            times.put(name, time);
        }
    }

    public static void markStep(String step) {
        // Example: markStep("2") records the key "step2".
        record("step" + step, System.currentTimeMillis());
    }

    public static void markPoint(String point) {
        record("point" + point, System.currentTimeMillis());
    }

    public static void upload() {
        StatisticsEvent event = new StatisticsEvent("perf");
        synchronized (times) {
            for (Map.Entry<String, Long> entry : times.entrySet()) {
                event.put(entry.getKey(), entry.getValue());
            }
            times.clear();
        }
        StatisticsReporter.report(event);
    }
}

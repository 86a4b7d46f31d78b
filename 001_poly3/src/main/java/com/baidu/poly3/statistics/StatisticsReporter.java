/*
 * Collects StatisticsEvent objects in a shared pending list and posts them as one JSON batch
 * holding payType and events. report queues an event and, when no send is scheduled, starts a pool
 * task that waits BATCH_DELAY_MS and then drains the list. reportType drains the list at once
 * under a type the caller chooses. send and upload run on ThreadPoolUtil threads, and upload also
 * serves StatisticsSession.
 */
package com.baidu.poly3.statistics;

import com.baidu.poly3.http.api.UrlUtil;
import com.baidu.poly3.thread.ThreadPoolUtil;
import com.baidu.poly3.util.FileUtil;
import com.baidu.poly3.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the reported events and sends them in batches, tagged with the pay type, to the cashier
 * server's statistics address. A batch that fails to go is dropped.
 */
public class StatisticsReporter {
    static final String PATH = "/statistics";
    private static final long BATCH_DELAY_MS = 200;
    private static final List<StatisticsEvent> pending = new ArrayList<>();
    private static volatile String payType = "";
    /**
     * Guarded by pending's lock; true from the first queued event until a send drains the list.
     */
    private static boolean sendScheduled;

    private StatisticsReporter() {
    }

    /**
     * Keeps the event. The events kept within BATCH_DELAY_MS of the first go as one batch, under
     * the pay type set by then.
     */
    public static void report(StatisticsEvent event) {
        synchronized (pending) {
            pending.add(event);
            // Example: events queued at 0 ms and 120 ms share one batch, sent about 200 ms after
            // the first, because the second finds a send already scheduled.
            if (sendScheduled) {
                return;
            }
            sendScheduled = true;
        }
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(BATCH_DELAY_MS);
                } catch (InterruptedException ignored) {
                }
                // payType is read when the task wakes, so a setPayType call during the delay tags
                // the whole batch.
                send(payType);
            }
        });
    }

    public static void setPayType(String type) {
        payType = type;
    }

    /**
     * Sends the events kept so far at once, under the given pay type.
     */
    public static void reportType(final String type) {
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                send(type);
            }
        });
    }

    private static void send(String type) {
        JSONArray events = new JSONArray();
        synchronized (pending) {
            // Cleared under the same lock that empties the list, so an event queued after the
            // drain schedules a fresh send instead of waiting on this one.
            sendScheduled = false;
            for (StatisticsEvent event : pending) {
                events.put(event.toJson());
            }
            pending.clear();
        }
        // A drain that finds nothing, such as a scheduled send after reportType already took the
        // events, posts nothing.
        if (events.length() > 0) {
            upload(batch(type, events));
        }
    }

    static JSONObject batch(String type, JSONArray events) {
        JSONObject batch = new JSONObject();
        try {
            batch.put("payType", type);
            batch.put("events", events);
        } catch (JSONException ignored) {
        }
        return batch;
    }

    /**
     * Posts the batch on the calling thread. Not through the cashier's request executors, which
     * report their failures as events: a failure here is only logged.
     */
    static void upload(JSONObject batch) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            byte[] body = batch.toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(UrlUtil.getServerUrl() + PATH).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            out = connection.getOutputStream();
            out.write(body);
            out.flush();
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 counts as dropped; the reply body is not read.
            if (code < 200 || code > 299) {
                Logger.info("statistics upload dropped, status " + code);
            }
        } catch (Throwable e) {
            // Throwable is caught, so no failure, a bad URL included, escapes the pool thread.
            Logger.error("statistics upload dropped", e);
        } finally {
            FileUtil.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Per-view event buffer: addEvent appends event JSON under the instance lock. flush swaps the
 * buffer out, wraps it with the type, sessionId and a copy of userParams, and posts it on a pool
 * thread through StatisticsReporter.upload.
 */
package com.baidu.poly3.statistics;

import android.os.Bundle;

import com.baidu.poly3.thread.ThreadPoolUtil;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events of one cashier view, kept together under one session id and sent as one batch by flush.
 */
public class StatisticsSession {
    private final String type;
    private final Bundle userParams;
    /**
     * Random per instance, so every flush of one session carries the same id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    private JSONArray events = new JSONArray();

    public StatisticsSession(String type, Bundle userParams) {
        this.type = type;
        this.userParams = userParams;
    }

    public synchronized void addEvent(StatisticsEvent event) {
        events.put(event.toJson());
    }

    public String getSessionId() {
        return sessionId;
    }

    public void flush() {
        // takeEvents swaps in a new array under the lock, so events added during the send go to
        // the next flush; an empty buffer still sends a batch.
        final JSONObject batch = StatisticsReporter.batch(type, takeEvents());
        try {
            batch.put("sessionId", sessionId);
            JSONObject params = new JSONObject();
            if (userParams != null) {
                for (String key : userParams.keySet()) {
                    // Every value is sent as its String form, so a null value arrives as "null".
                    params.put(key, String.valueOf(userParams.get(key)));
                }
            }
            batch.put("userParams", params);
        } catch (JSONException ignored) {
        }
        ThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                StatisticsReporter.upload(batch);
            }
        });
    }

    private synchronized JSONArray takeEvents() {
        JSONArray taken = events;
        events = new JSONArray();
        return taken;
    }
}

/*
 * Builder for one statistics event held as a JSONObject; put returns this for chaining and
 * swallows JSON errors.
 */
package com.baidu.poly3.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One statistics event: its id, the time it was made and its parameters.
 */
public class StatisticsEvent {
    private final JSONObject content = new JSONObject();

    public StatisticsEvent(String id) {
        put("id", id);
        put("time", System.currentTimeMillis());
    }

    public StatisticsEvent put(String key, Object value) {
        try {
            // CharSequence values are stored as their String; a value JSONObject rejects, such as
            // a non-finite double, is dropped without notice.
            content.put(key, value instanceof CharSequence ? value.toString() : value);
        } catch (JSONException ignored) {
        }
        return this;
    }

    JSONObject toJson() {
        return content;
    }
}

/*
 * Wraps one pending action name. equals and hashCode both use only the action, with null actions
 * equal and hashing to 0, so pool lookups and duplicate checks compare by action alone.
 */
package com.baidu.poly3.controller.event;

import android.text.TextUtils;

/**
 * An event waiting for the page to resume; two events with the same action are equal.
 */
public class LifeEvent {

    private final String action;

    public LifeEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LifeEvent && TextUtils.equals(action, ((LifeEvent) o).action);
    }

    @Override
    public int hashCode() {
        return action == null ? 0 : action.hashCode();
    }
}

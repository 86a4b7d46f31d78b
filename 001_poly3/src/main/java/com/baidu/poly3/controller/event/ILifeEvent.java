/*
 * Defines how the cashier follows the host page's lifecycle, handing the panel to each stage after
 * onCreate, and keeps a pool of pending events, removable by action, to replay on resume.
 */
package com.baidu.poly3.controller.event;

import com.baidu.poly3.widget.PayPanel;

import java.util.List;

/**
 * The host page's lifecycle as the cashier follows it, and the events replayed when it resumes.
 */
public interface ILifeEvent {

    void onCreate();

    void onStart(PayPanel payPanel);

    void onResume(PayPanel payPanel);

    void onPause(PayPanel payPanel);

    void onStop(PayPanel payPanel);

    void addEvent(LifeEvent event);

    void removeEvent(String action);

    List<LifeEvent> getEventPool();

    void clearEvent();
}

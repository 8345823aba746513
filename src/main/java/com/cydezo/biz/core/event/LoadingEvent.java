package com.cydezo.biz.core.event;

/**
 * Posted on the EventBus to show (true) or hide (false) the loading overlay of the screen on top.
 */
public class LoadingEvent {
    public boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }
}

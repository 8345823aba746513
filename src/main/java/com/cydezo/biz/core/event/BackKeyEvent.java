package com.cydezo.biz.core.event;

/**
 * The back-key exit setting changed.
 */
public class BackKeyEvent {
    public final boolean open;

    public BackKeyEvent(boolean open) {
        this.open = open;
    }
}

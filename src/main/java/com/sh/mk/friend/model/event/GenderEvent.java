package com.sh.mk.friend.model.event;

/**
 * The gender filter changed: 0 any, 1 man, 2 woman.
 */
public class GenderEvent {
    public final int type;

    public GenderEvent(int type) {
        this.type = type;
    }
}

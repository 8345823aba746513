package com.cydezo.biz.core.event;

import la.shanggou.live.proto.gateway.User;

/**
 * A gift PK was accepted with the given user.
 */
public class GiftPkEvent {
    public final User user;

    public GiftPkEvent(User user) {
        this.user = user;
    }
}

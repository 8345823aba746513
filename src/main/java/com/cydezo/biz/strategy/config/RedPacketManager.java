/*
 * One shared instance holding the current red packet config; set, clear and get all lock the
 * instance, so a reader sees the old config, the new one, or null after clearRedPacket.
 */
package com.cydezo.biz.strategy.config;

import com.sh.mk.mkchat.model.RedPacketConfigBean;

/**
 * The current cash red packet config; null when there is none.
 */
public class RedPacketManager {
    private static final RedPacketManager INSTANCE = new RedPacketManager();

    private RedPacketConfigBean redPacket;

    public static RedPacketManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setRedPacket(RedPacketConfigBean redPacket) {
        this.redPacket = redPacket;
    }

    public synchronized void clearRedPacket() {
        redPacket = null;
    }

    public synchronized RedPacketConfigBean getRedPacket() {
        return redPacket;
    }
}

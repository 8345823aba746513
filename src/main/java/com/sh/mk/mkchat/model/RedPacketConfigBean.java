package com.sh.mk.mkchat.model;

/**
 * A cash red packet config (cash_packet).
 */
public class RedPacketConfigBean {
}

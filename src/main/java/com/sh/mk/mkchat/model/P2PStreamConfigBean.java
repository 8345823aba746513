package com.sh.mk.mkchat.model;

/**
 * A P2P stream switch for a uid or a category id; isTrue 1 means on.
 */
public class P2PStreamConfigBean {
    public int uid;
    public int cid;
    public int isTrue;
}

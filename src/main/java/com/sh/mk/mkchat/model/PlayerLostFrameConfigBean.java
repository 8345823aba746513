package com.sh.mk.mkchat.model;

/**
 * The lost-frame lists: pipe-separated category ids and room ids.
 */
public class PlayerLostFrameConfigBean {
    public String category_id;
    public String room_id;
}

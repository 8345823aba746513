package com.sh.mk.mkchat.model.bean;

/**
 * A review video shown instead of live rooms.
 */
public class ChatLookVideoBean {
    public String title;
    public String cover;
    public String link;
}

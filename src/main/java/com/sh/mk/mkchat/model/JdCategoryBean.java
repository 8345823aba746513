package com.sh.mk.mkchat.model;

/**
 * The room-type whitelist block: id is the pipe-separated whitelist, address the max count.
 */
public class JdCategoryBean {
    public String id;
    public String address;
}

package com.sh.mk.mkchat.model.bean;

/**
 * The background map block.
 */
public class BackgroundMapBean {
    /** One background map. */
    public static class DataBean {
    }
}

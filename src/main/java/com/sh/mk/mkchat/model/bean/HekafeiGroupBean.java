package com.sh.mk.mkchat.model.bean;

/**
 * One switch of the hekafei group: its key and its value ("1" means on).
 */
public class HekafeiGroupBean {
    public String key_word;
    public String value;
}

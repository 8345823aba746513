package com.sh.mk.mkchat.model;

/**
 * The new-user bonus block; open_state 1 means open.
 */
public class NewBonusBean {
    public int open_state;
}

package com.sh.mk.mkchat.model;

/**
 * The special gift text switch and its two titles.
 */
public class SpecialGiftTextSwitch {
    public String open;
    public String title1314;
    public String title3344;
}

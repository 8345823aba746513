package com.sh.mk.mkchat.model;

/**
 * A snapshot of the player settings, each as a string.
 */
public class PlaySettingBean {
    public String volume;
    public String brightness;
    public String hard;
    public String danmuAlpha;
    public String danmuSize;
    public String danmuPosition;
    public String gift;
    public String sleep;
    public String gesture;
    public String backp;
    public String liveBar;
    public String floatWindow;
}

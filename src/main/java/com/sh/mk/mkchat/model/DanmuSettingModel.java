package com.sh.mk.mkchat.model;

/**
 * The danmu settings; -1 marks a field that has never been set.
 */
public class DanmuSettingModel {
    public float sizeProgress = -1;
    public float alphaProgress = -1;
    public int position = -1;
    public int screenSizePos = -1;
    public int timeSleepPos = -1;
}

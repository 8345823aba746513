package com.sh.mk.mkchat.model.bean;

/**
 * The youth mode config: the mode and whether it is the first start (1).
 */
public class YouthModeConfigBean {
    public int youth_mode;
    public int first_startup;
}

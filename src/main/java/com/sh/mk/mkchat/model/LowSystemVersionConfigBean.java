package com.sh.mk.mkchat.model;

/**
 * The low system version range (low_systemversion_config).
 */
public class LowSystemVersionConfigBean {
    public int lowsv_range;

    public int getLowsv_range() {
        return lowsv_range;
    }
}

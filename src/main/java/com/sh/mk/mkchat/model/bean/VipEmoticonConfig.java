package com.sh.mk.mkchat.model.bean;

/**
 * A VIP emoticon; ordered by ascending sort.
 */
public class VipEmoticonConfig implements Comparable<VipEmoticonConfig> {
    public int sort;

    @Override
    public int compareTo(VipEmoticonConfig other) {
        return Integer.compare(sort, other.sort);
    }
}

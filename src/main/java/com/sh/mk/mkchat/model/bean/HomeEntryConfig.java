package com.sh.mk.mkchat.model.bean;

/**
 * A home page entry; ordered by ascending sort.
 */
public class HomeEntryConfig implements Comparable<HomeEntryConfig> {
    public int sort;

    @Override
    public int compareTo(HomeEntryConfig other) {
        return Integer.compare(sort, other.sort);
    }
}

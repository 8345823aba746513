package com.sh.mk.mkchat.model.bean;

/**
 * A home page tab; ordered by ascending sort.
 */
public class AppHomepageTabBean implements Comparable<AppHomepageTabBean> {
    public int sort;

    @Override
    public int compareTo(AppHomepageTabBean other) {
        return Integer.compare(sort, other.sort);
    }
}

package com.sh.mk.mkchat.model.bean;

/**
 * A "more" activity entry; ordered by ascending sort.
 */
public class AppMoreActivityBean implements Comparable<AppMoreActivityBean> {
    public int sort;

    @Override
    public int compareTo(AppMoreActivityBean other) {
        return Integer.compare(sort, other.sort);
    }
}

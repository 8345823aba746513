package com.sh.mk.mkchat.model.bean;

/**
 * A playing entrance; ordered by ascending sort.
 */
public class PlayingEntranceBean implements Comparable<PlayingEntranceBean> {
    public int sort;

    @Override
    public int compareTo(PlayingEntranceBean other) {
        return Integer.compare(sort, other.sort);
    }
}

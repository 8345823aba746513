package com.sh.mk.mkchat.model.bean;

/**
 * A chat expression; ordered by ascending sort.
 */
public class ChatExpressionBean implements Comparable<ChatExpressionBean> {
    public int sort;

    @Override
    public int compareTo(ChatExpressionBean other) {
        return Integer.compare(sort, other.sort);
    }
}

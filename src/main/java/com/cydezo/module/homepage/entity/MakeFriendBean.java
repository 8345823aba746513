package com.cydezo.module.homepage.entity;

import java.util.List;

/**
 * One page of the make-friend list: its rooms, the total number of rooms and the page size.
 */
public class MakeFriendBean {
    private int total;
    private int size;
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public int getSize() {
        return size;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** A chat room of the list, keyed by its owner's uid. */
    public static class DataBean {
        private int uid;
        private String nickname;
        private String title;
        private int online;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

        public int getOnline() {
            return online;
        }
    }
}

/*
 * Holds the splash ad list as read-only beans: fields are private and have only getters, so
 * nothing in these classes sets them. Each ListBean carries one ad's pic, time, jump_mode, link,
 * live_status and uid.
 */
package com.sh.mk.mkchat.model;

import java.util.List;

/**
 * The launch ads.
 */
public class SplashAdsModelNew {
    /**
     * Null until filled; getList returns this list itself, not a copy.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String pic;
        private int time;
        private int jump_mode;
        private String link;
        private int live_status;
        private String uid;

        public String getPic() {
            return pic;
        }

        public int getTime() {
            return time;
        }

        public int getJump_mode() {
            return jump_mode;
        }

        public String getLink() {
            return link;
        }

        public int getLive_status() {
            return live_status;
        }

        public String getUid() {
            return uid;
        }
    }
}

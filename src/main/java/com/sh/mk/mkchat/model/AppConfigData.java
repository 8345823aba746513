package com.sh.mk.mkchat.model;

import java.util.List;
import java.util.Map;

/**
 * The app config of a uid (or the default one): share texts, wawa (claw machine) settings, beauty effect,
 * chat socket hosts and feature flags. It is cached whole as JSON.
 */
public class AppConfigData {
    public boolean imGift;
    public Share share;
    public Massage viewer;
    public Massage anchor;
    public boolean taskCenter;
    public boolean prettymall;
    public boolean trunOffGiftSound;
    public WawaMessage wawaRoom;
    public boolean wawaEnable;
    public boolean wawaInvitationAwardEnable;
    public boolean wawaInvitationEnable;
    public boolean wawaNewEnable;
    public int wawaSort;
    public BeautyEffect androidBeautyEffect;
    public WawaShare wawaShare;
    public int wawaDeliveryCoin;
    public int wawafirstRegCoin;
    public List<String> chatGroups;

    /** The share settings of rooms, replays and profiles, and of the private-room password. */
    public static class Share {
        public YinPWConfig yinPasswd;
        public ShareConfig room;
        public ShareConfig replay;
        public ShareConfig profile;
    }

    /** The private-room password: its start and end marks and its share templates. */
    public static class YinPWConfig {
        public String flagStart;
        public String flagEnd;
        public Map<String, ShareConfig.Template> template;
    }

    /** A share URL and its templates by channel key. */
    public static class ShareConfig {
        public String shareUrl;
        public Map<String, Template> template;

        /** The title and description of one share. */
        public static class Template {
            public String title;
            public String description;

            public Template() {
            }
        }
    }

    /** The wawa shares by kind. */
    public static class WawaShare {
        public ShareConfig live;
        public ShareConfig gameDetail;
        public ShareConfig playResult;
        public ShareConfig spoils;
        public ShareConfig invitation;
    }

    /** A message shown to viewers or anchors. */
    public static class Massage {
    }

    /** The wawa room's settings. */
    public static class WawaMessage {
        public WawaViewer viewer;
    }

    /** The wawa room's viewer settings. */
    public static class WawaViewer {
        public WawaViewer() {
        }
    }

    /** The beauty filter: level, whiten and redden, each 0..100. */
    public static class BeautyEffect {
        public int level;
        public int whiten;
        public int redden;

        public BeautyEffect() {
        }

        /** Usable when present, every value is within 0..100 and not all of them are 0. */
        public static boolean isAvailable(BeautyEffect effect) {
            return effect != null && inRange(effect.level) && inRange(effect.whiten) && inRange(effect.redden)
                    && (effect.level | effect.whiten | effect.redden) != 0;
        }

        private static boolean inRange(int value) {
            return value >= 0 && value <= 100;
        }
    }
}

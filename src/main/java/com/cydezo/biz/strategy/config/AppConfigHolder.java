/*
 * Holds client feature configuration in one instance per uid, kept in a static map where a null
 * uid maps to a single default instance. requestAppConfig fetches a server config object and
 * writes it to a named preference cache under a key built from the uid. The getters backed by that
 * object reread it on every call, falling back first to the default instance's stored copy and
 * then to built-in values. loadMultiData fetches a batch of named config groups and, on the main
 * thread, spreads them over fields of the default instance, other managers, animation caches and
 * preferences, then posts a ConfigUpdatedEvent. Only the P2P switch arrays are guarded by a lock,
 * which is on the class object and shared by all instances.
 */
package com.cydezo.biz.strategy.config;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.event.ConfigUpdatedEvent;
import com.cydezo.biz.core.report.ErrorReporter;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.strategy.cache.MountCache;
import com.cydezo.biz.strategy.cache.NobleAnimationCache;
import com.cydezo.biz.strategy.cache.SceneAnimationCache;
import com.cydezo.biz.strategy.en.UserFromTypeEnum;
import com.cydezo.biz.strategy.AppConfigService;
import com.cydezo.biz.strategy.StrategyApi;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.GsonUtils;
import com.sh.mk.mkchat.model.AppBannerConfigBean;
import com.sh.mk.mkchat.model.AppConfigData;
import com.sh.mk.mkchat.model.JdCategoryBean;
import com.sh.mk.mkchat.model.MedalConfigBean;
import com.sh.mk.mkchat.model.MountModel;
import com.sh.mk.mkchat.model.MultiDataModel;
import com.sh.mk.mkchat.model.NobleOpenAnimationBean;
import com.sh.mk.mkchat.model.OneKeyLoginSwitchBean;
import com.sh.mk.mkchat.model.P2PStreamConfigBean;
import com.sh.mk.mkchat.model.PhoneRule;
import com.sh.mk.mkchat.model.PlayerLostFrameConfigBean;
import com.sh.mk.mkchat.model.RedPacketConfigBean;
import com.sh.mk.mkchat.model.SceneAnimationConfigBean;
import com.sh.mk.mkchat.model.SpecialGiftTextSwitch;
import com.sh.mk.mkchat.model.StickerSetModel;
import com.sh.mk.mkchat.model.bean.AppHomepageTabBean;
import com.sh.mk.mkchat.model.bean.AppMoreActivityBean;
import com.sh.mk.mkchat.model.bean.BackgroundMapBean;
import com.sh.mk.mkchat.model.bean.ChatExpressionBean;
import com.sh.mk.mkchat.model.bean.ChatLookVideoBean;
import com.sh.mk.mkchat.model.bean.HekafeiGroupBean;
import com.sh.mk.mkchat.model.bean.HomeActionBean;
import com.sh.mk.mkchat.model.bean.HomeEntryConfig;
import com.sh.mk.mkchat.model.bean.PlayingEntranceBean;
import com.sh.mk.mkchat.model.bean.VipEmoticonConfig;
import com.sh.mk.mkchat.model.bean.YouthModeConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import la.shanggou.live.socket.ChatServer;

import org.greenrobot.eventbus.EventBus;

import base.app.user.session.PkTextUtils;

import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.constant.ApiConstants;
import tv.quanmin.api.impl.observer.ApiObserver;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.impl.model.GeneralUdataResponse;
import tv.quanmin.api.impl.query.QueryBuilder;

/**
 * 全局配置信息
 */
public class AppConfigHolder {

    /**
     * Fallback beauty values. getBeautyEffect uses them only when the stored config has no
     * androidBeautyEffect that passes BeautyEffect.isAvailable.
     */
    private static final int DEFAULT_BEAUTY_LEVEL = 65;
    private static final int DEFAULT_BEAUTY_WHITEN = 71;
    private static final int DEFAULT_BEAUTY_REDDEN = 65;

    /**
     * Preference key prefix. The default instance uses the prefix alone, and a per-uid instance
     * appends the uid digits, so uid 42 stores under the prefix followed by "42".
     */
    private static final String CACHE_KEY_PREFIX = "OMD.d";

    /**
     * Stands in for a null uid as the map key. A caller passing Integer.MIN_VALUE itself gets the
     * same default instance as a caller passing null.
     */
    private static final Integer NO_UID = Integer.MIN_VALUE; // 未指定uid时的默认Key

    /**
     * Instances are created on first lookup and never removed, so each uid keeps one object for
     * the life of the process. getInstance reads and writes this map without locking.
     */
    private static Map<Integer, AppConfigHolder> INSTANCES = new HashMap<>();

    public static boolean globalFlag = false;

    /**
     * Fixed at construction, so an instance always reads and writes the same preference entry.
     */
    private final String cacheKey;

    /**
     * After getInstance this is never null, because a null uid is replaced by NO_UID before
     * construction.
     */
    private Integer uid;

    /**
     * Both arrays stay null until updateP2PSwitches receives a non-null list with at least one
     * element. isP2PEnabled treats two null arrays as "no P2P anywhere". Reads and writes hold the
     * AppConfigHolder.class lock.
     */
    private SparseBooleanArray uidSwitches; // 以uid为Key的P2P直播开关
    private SparseBooleanArray cidSwitches; // 以CategoryID为Key的P2P直播开关

    private boolean preloadEnabled;
    private boolean forceFlag;
    /**
     * Pipe-separated uid list, filled from the first JdCategoryBean's id by applyJdCategory.
     */
    private String roomWhitelist;
    /**
     * Raw text parsed on every getMaxCount call, filled from the same bean's address field.
     */
    private String maxCountText;
    private boolean whitelistEnabled;
    /**
     * Pipe-separated list searched with exact string matches by isBlacklistedUid.
     */
    private String blacklistUids;
    /**
     * Pipe-separated room ids, filled from the lost-frame blacklist group in loadMultiData. It
     * keeps its old value when that group is missing or empty.
     */
    private String blacklistRoomIds;
    private boolean homeEnabled = true;
    private boolean notifyEnabled = true;
    private boolean chatEnabled = false;
    private boolean oneClickEnabled = true;
    private boolean pinFlag = false;
    /**
     * Set before the request is sent and cleared in both callbacks, so at most one
     * requestAppConfig call per instance is in flight.
     */
    private boolean requesting = false;
    /**
     * Replaced only when the server returns a non-empty sticker list, so an empty response keeps
     * the previous sets.
     */
    private List<StickerSetModel> stickerSets;
    /**
     * Set through applyChatExpressions, which sorts the list. It is set to null when the response
     * lacks the expression group.
     */
    public List<ChatExpressionBean> chatExpressions;
    public boolean voiceLianmai = false;//是否开启语音连麦
    public boolean taskCenter = false;
    public boolean liveEnabled;
    public boolean hekafeiGzEnabled = false;
    public boolean pendingFlag = false;
    public boolean starIncome = false;
    public boolean myDiamond = false;
    public boolean incomeDetail = false;
    public boolean makingFriends = false;//交友开关
    public boolean jiaoyouEncryptionEntry;
    public boolean liveEncryptionEntry;
    public boolean vipEnabled = false;
    public boolean itemMall = false;
    public boolean specialNumMall = false;
    public boolean makeFriends = false;
    public boolean dailyTask;
    public boolean moreEnabled = false;
    public boolean guessYouLike = false;
    public boolean interactiveExpression = false;
    public boolean privateLetterEnabled = true;
    public boolean turnoffEffectsSettings = false;
    public boolean youthModel;
    public boolean nearbyPeople = false;
    public boolean yuebeiRecommend = false;
    public boolean yueBai = true;
    public boolean showTask = false;
    public boolean hideLive = false;
    public boolean haveALook = false;
    /**
     * Written first from youthmode_config (set to 1 when that group is empty or missing).
     * applyHekafeiGroups runs later in the same callback and may reset it to 0, so the later reset
     * wins.
     */
    public int youthMode;
    public boolean mountEnabled = false;
    public boolean medalEnabled = false;
    public boolean defaultDisplay = false;
    public boolean yuebeiGuideIcon = false;
    public boolean nearbyAudit = true;//默认开启附近的人审核
    public boolean dynamicAudit = true;//默认开启动态审核
    public boolean mySkills = false;
    public boolean homeBroadcastEntry = false;
    public boolean wheatHoldingSwitch;
    /**
     * Taken from the first entry of low_systemversion_config. It keeps its previous value when
     * that group is empty.
     */
    public int lowSystemVersionRange = 0;
    public boolean playChantEntry = false;
    public List<PlayingEntranceBean> playingEntrances;
    public List<BackgroundMapBean.DataBean> backgroundMaps;
    public List<ChatLookVideoBean> reviewVideos;
    public int pendingLevel = 0;
    public boolean firstStartup = true;//青少年模式的首次启动
    /**
     * Default pattern until setPhoneRule replaces the whole string with the server's rule.
     */
    public String phoneRegex = "^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(16[6])|(17[0,1,3,5-8])|(18[0-9])|(19[1,5,8,9]))\\d{8}$";
    public boolean accountCancellation = true;//注销账号，默认打开
    public boolean jiaoyouStyleWord = true;//交友风格词，默认打开
    //用户从那种渠道进入
    public UserFromTypeEnum userFromType = UserFromTypeEnum.undef;

    /**
     * True only when the first new_bonus entry has open_state 1. Any other response sets it back
     * to false.
     */
    private boolean sceneFlag = false;

    public List<HomeActionBean> homeActions;
    public List<VipEmoticonConfig> vipEmoticons;//vip表情
    /**
     * Sorted by applyHomepageTabs. It is set to null when the response has no homepage tab group.
     */
    public List<AppHomepageTabBean> homepageTabs;
    public List<AppMoreActivityBean> moreActivities;
    public List<HomeEntryConfig> homeEntries;//首页入口配置
    public List<HomeActionBean> yuebeiIcons;//约贝图标

    /**
     * Parses a bundled JSON constant into host strings. getChatSockets uses these only when the
     * stored config has no chatGroups.
     */
    private List<String> loadChatGroups() {
        return GsonUtils.fromJson(ApiConstants.CHAT_GROUPS_JSON, new TypeToken<List<String>>() {
        });
    }

    /**
     * Returns the instance stored under NO_UID.
     */
    public static AppConfigHolder getDefault() {
        return getInstance((Integer) null);
    }

    /**
     * A null room falls through to the default instance. Otherwise the instance is keyed by the
     * room's uid.
     */
    public static AppConfigHolder getByRoom(NewRoomInfoModel roomInfo) {
        return getInstance(roomInfo == null ? null : roomInfo.uid);
    }

    /**
     * Maps null to NO_UID, then returns the cached instance or creates and registers one. For
     * example, getInstance(7) twice returns the same object, and getInstance(null) returns the
     * default instance.
     */
    public static AppConfigHolder getInstance(@Nullable Integer uid) {
        Integer key = uid == null ? NO_UID : uid;
        AppConfigHolder instance = INSTANCES.get(key);
        if (instance == null) {
            instance = new AppConfigHolder(key);
            INSTANCES.put(key, instance);
        }
        return instance;
    }

    private AppConfigHolder(Integer uid) {
        this.uid = uid;
        // The null check here only matters for direct construction. Through getInstance the NO_UID
        // comparison picks the bare prefix.
        this.cacheKey = uid == null || NO_UID.equals(uid) ? CACHE_KEY_PREFIX : CACHE_KEY_PREFIX + uid;
    }

    public Integer getUid() {
        return uid;
    }

    /**
     * Deserializes the stored object on every call. When a per-uid instance finds nothing, it asks
     * the default instance, whose own miss ends the fallback because its uid is NO_UID. It returns
     * null when neither entry exists.
     */
    private AppConfigData loadAppConfig() {
        PreferenceCache preferenceCache = PreferenceCache.getNamedInstance("com.tuji.live.tv");
        AppConfigData ret = preferenceCache.getObject(cacheKey, AppConfigData.class);
        if (ret == null && !NO_UID.equals(uid)) {
            AppConfigHolder defaultInstance = getInstance(NO_UID);
            ret = defaultInstance.loadAppConfig();
        }
        return ret;
    }

    /**
     * Overwrites this instance's entry. Getters see the new object on their next call because
     * nothing is held in memory.
     */
    public void saveAppConfig(AppConfigData appConfig) {
        PreferenceCache preferenceCache = PreferenceCache.getNamedInstance("com.tuji.live.tv");
        preferenceCache.putObject(cacheKey, appConfig);
    }


    /**
     * The default instance sends an empty uid. While a request is under way, later calls return
     * without sending; once it succeeds or fails, the next call sends again.
     */
    public void requestAppConfig() {
        // A call made while a request is pending is dropped, not queued.
        if (requesting) {
            return;
        }
        requesting = true;
        // No subscribeOn is set here, unlike loadMultiData. Callbacks are delivered on the Android
        // main thread, so the requesting flag is cleared there.
        ApiClient.create(AppConfigService.class)
                .getAppConfig(NO_UID.equals(uid) ? "" : String.valueOf(uid))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GeneralResponse<AppConfigData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<AppConfigData> response) {
                        // Stores the response for this instance's key only. A per-uid save does
                        // not change what the default instance returns.
                        AppConfigHolder.this.saveAppConfig(response.data);
                        requesting = false;
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Keeps the base observer's failure handling before clearing the flag.
                        super.onFail(e);
                        requesting = false;
                    }
                });
    }

    //===================================预加载
    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setPreloadEnabled(boolean enable) {
        preloadEnabled = enable;
    }

    /**
     * The Boolean parameter is unboxed into a primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setForceFlag(Boolean forceFlag) {
        this.forceFlag = forceFlag;
    }

    public Boolean getForceFlag() {
        return forceFlag;
    }

    /**
     * Same unboxing as setForceFlag: a null argument throws instead of clearing the flag.
     */
    public void setPinFlag(Boolean pinFlag) {
        this.pinFlag = pinFlag;
    }

    public Boolean getPinFlag() {
        return pinFlag;
    }

    public void setStickerSets(List<StickerSetModel> stickerSets) {
        this.stickerSets = stickerSets;
    }

    public List<StickerSetModel> getStickerSets() {
        return stickerSets;
    }
    //===================================白名单

    public void setRoomWhitelistAndCount(String roomTypes, String countText) {
        // Both values are replaced together, so a count text from an older bean never pairs with a
        // newer list.
        roomWhitelist = roomTypes;
        maxCountText = countText;
    }

    /**
     * Starts from 10, replaces it with the parsed text when parsing succeeds, then clamps
     * negatives to 0. For example, "abc" gives 10, "-3" gives 0 and "25" gives 25.
     */
    public int getMaxCount() {
        int maxCount = 10;
        if (!TextUtils.isEmpty(maxCountText)) {
            try {
                maxCount = Integer.parseInt(maxCountText);
            } catch (Exception e) {
                // ignore
            }
        }
        if (maxCount < 0) {
            maxCount = 0;
        }
        return maxCount;
    }

    /**
     * Uid 0 never matches. Entries are compared as exact strings after splitting on the pipe, with
     * no trimming. With the list "12|345", uid 345 matches, while 34 does not, and neither would "
     * 345".
     */
    public boolean isUidWhitelisted(int uid) {
        if (uid == 0) {
            return false;
        }
        if (TextUtils.isEmpty(roomWhitelist)) { // 本地也没有记录，不启用
            return false;
        }
        try {
            // The pipe is escaped because String.split takes a regular expression and a bare pipe
            // would split between every character.
            String[] uids = roomWhitelist.split("\\|");
            for (String whiteUid : uids) {
                if (whiteUid.equals("" + uid)) {

                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    public void setWhitelistEnabled(boolean enable) {
        whitelistEnabled = enable;
    }

    public void setBlacklistUids(String uids) {
        blacklistUids = uids;
    }

    /**
     * Same split and exact comparison as isUidWhitelisted. An empty argument or an empty list both
     * give false.
     */
    private boolean isBlacklistedUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }

        if (TextUtils.isEmpty(blacklistUids)) { // 黑名单为空，启用
            return false;
        }
        String[] uids = blacklistUids.split("\\|");
        for (String whiteUid : uids) {
            if (whiteUid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    public void setBlacklistRoomIds(String roomIds) {
        blacklistRoomIds = roomIds;
    }

    /**
     * An empty room id or empty list gives false. Otherwise the result is an exact match against
     * one pipe-separated entry.
     */
    private boolean isBlacklistedRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }

        if (TextUtils.isEmpty(blacklistRoomIds)) { // 黑名单为空，启用
            return false;
        }
        String[] roomIds = blacklistRoomIds.split("\\|");
        for (String blacklistedId : roomIds) {
            if (blacklistedId.equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when whitelistEnabled is set, anchorUid is found in blacklistUids and roomId is
     * not found in blacklistRoomIds. The single & evaluates every check on each call.
     */
    public boolean isAllowed(String roomId, String anchorUid) {
        return whitelistEnabled & isBlacklistedUid(anchorUid) & !isBlacklistedRoomId(roomId);
    }

    //=================================首页设置
    public void setHomeEnabled(boolean enable) {
        homeEnabled = enable;
    }

    public boolean isHomeEnabled() {
        return homeEnabled;
    }

    /**
     * Returns true regardless of any stored or fetched value.
     */
    public boolean isAlwaysEnabled() {
        return true;
    }

    public void setChatEnabled(boolean enable) {
        chatEnabled = enable;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public void setNotifyEnabled(boolean enable) {
        notifyEnabled = enable;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    /**
     * A missing stored config counts as enabled. This is the opposite default to isGiftSoundOff.
     */
    public boolean isImGiftEnabled() {
        AppConfigData config = loadAppConfig();
        return config == null || config.imGift;
    }

    public boolean isOneClickEnabled() {
        return oneClickEnabled;
    }

    /**
     * Enabled only when oneclick is exactly "0". Any other value, including null, disables
     * one-click login.
     */
    public void setOneClickEnabled(OneKeyLoginSwitchBean bean) {
        this.oneClickEnabled = "0".equals(bean.oneclick);
    }

    public void setPhoneRule(PhoneRule bean) {
        this.phoneRegex = bean.rule;
    }

    public void setHomeActions(List<HomeActionBean> homeActions) {
        this.homeActions = homeActions;
    }

    public void setYuebeiIcons(List<HomeActionBean> yuebeiIcons) {
        this.yuebeiIcons = yuebeiIcons;
    }

    public void setHomepageTabs(List<AppHomepageTabBean> mainPageTabBeans) {
        homepageTabs = mainPageTabBeans;
    }

    public void setMoreActivities(List<AppMoreActivityBean> moreActivities) {
        this.moreActivities = moreActivities;
    }

    public void setVipEmoticons(List<VipEmoticonConfig> vipEmoticons) {
        this.vipEmoticons = vipEmoticons;
    }

    public void setHomeEntries(List<HomeEntryConfig> homeEntries) {
        this.homeEntries = homeEntries;
    }

    public void setPlayingEntrances(List<PlayingEntranceBean> playingEntrances) {
        this.playingEntrances = playingEntrances;
    }

    public void setSceneFlag(boolean sceneFlag) {
        this.sceneFlag = sceneFlag;
    }

    public boolean isSceneFlag() {
        return sceneFlag;
    }

    public void setChatExpressions(List<ChatExpressionBean> chatExpressions) {
        this.chatExpressions = chatExpressions;
    }

    public void setPrivateLetterEnabled(boolean enable) {
        privateLetterEnabled = enable;
    }

    public void setLiveEnabled(boolean enable) {
        this.liveEnabled = enable;
    }

    public void setHekafeiGzEnabled(boolean enable) {
        this.hekafeiGzEnabled = enable;
    }

    public void setShowTask(boolean showTask) {
        this.showTask = showTask;
    }

    /**
     * The built-in marker is returned only when the config, share or yinPasswd level is missing.
     * Once yinPasswd exists, its flagStart is returned even if it is null.
     */
    public String getYinPasswdFlagStart() {
        String ret = "✋";
        AppConfigData appConfig = loadAppConfig();
        if (appConfig != null) {
            AppConfigData.Share share = appConfig.share;
            if (share != null) {
                AppConfigData.YinPWConfig yinPWConfig = share.yinPasswd;
                if (yinPWConfig != null) {
                    return yinPWConfig.flagStart;
                }
            }
        }
        return ret;
    }

    /**
     * Mirrors getYinPasswdFlagStart for the closing marker, with the same null pass-through once
     * yinPasswd exists.
     */
    public String getYinPasswdFlagEnd() {
        String ret = "✋";
        AppConfigData appConfig = loadAppConfig();
        if (appConfig != null) {
            AppConfigData.Share share = appConfig.share;
            if (share != null) {
                AppConfigData.YinPWConfig yinPWConfig = share.yinPasswd;
                if (yinPWConfig != null) {
                    return yinPWConfig.flagEnd;
                }
            }
        }
        return ret;
    }

    /**
     * Returns null when nothing is stored. Callers must handle both that and a null viewer field.
     */
    public AppConfigData.Massage getViewerMessage() {
        AppConfigData appConfig = loadAppConfig();
        if (appConfig == null) {
            return null;
        }
        return appConfig.viewer;
    }

    public AppConfigData.Massage getAnchorMessage() {
        AppConfigData appConfig = loadAppConfig();
        if (appConfig == null) {
            return null;
        }
        return appConfig.anchor;
    }

    /**
     * A missing config counts as enabled. This reads the stored object and is separate from the
     * taskCenter field set by applyHekafeiGroups.
     */
    public boolean isTaskCenterEnabled() {
        AppConfigData config = loadAppConfig();
        return config == null || config.taskCenter;
    }

    /**
     * Same default-to-enabled rule as isTaskCenterEnabled.
     */
    public boolean isPrettymallEnabled() {
        AppConfigData config = loadAppConfig();
        return config == null || config.prettymall;
    }

    /**
     * Without a stored config the gift sound is treated as on.
     */
    public boolean isGiftSoundOff() {
        AppConfigData config = loadAppConfig();
        return config != null && config.trunOffGiftSound;
    }

    private AppConfigData.WawaMessage getWawaMessage() {
        AppConfigData config = loadAppConfig();
        if (config == null) {
            return null;
        }
        return config.wawaRoom;
    }

    /**
     * Returns a fresh empty WawaViewer only when no wawaRoom message exists. Otherwise it returns
     * that message's viewer field as stored, which may be null.
     */
    private AppConfigData.WawaViewer getWawaViewer() {
        AppConfigData.WawaMessage wawaMessage = getWawaMessage();
        if (wawaMessage == null) {
            return new AppConfigData.WawaViewer();
        }
        return wawaMessage.viewer;
    }

    /**
     * False without a stored config. isWawaFeatureEnabled computes the same result.
     */
    public boolean isWawaEnabled() {
        AppConfigData config = loadAppConfig();
        return config != null && config.wawaEnable;
    }

    public boolean isWawaInvitationAwardEnabled() {
        AppConfigData config = loadAppConfig();
        if (config == null) {
            return false;
        }
        return config.wawaInvitationAwardEnable;
    }

    public boolean isWawaInvitationEnabled() {
        AppConfigData config = loadAppConfig();
        if (config == null) {
            return false;
        }
        return config.wawaInvitationEnable;
    }

    public boolean isWawaNewEnabled() {
        AppConfigData config = loadAppConfig();
        if (config == null) {
            return false;
        }
        return config.wawaNewEnable;
    }

    /**
     * Defaults to 0 only when no config is stored. A stored config returns its field value
     * directly.
     */
    public int getWawaSort() {
        AppConfigData config = loadAppConfig();
        if (config == null) {
            return 0;
        }
        return config.wawaSort;
    }

    /**
     * Uses the stored effect only when isAvailable accepts it. Otherwise it builds a new default
     * object on each call, so a caller changing the returned default does not affect later calls.
     */
    public AppConfigData.BeautyEffect getBeautyEffect() {
        AppConfigData appConfig = loadAppConfig();
        if (appConfig != null && AppConfigData.BeautyEffect.isAvailable(appConfig.androidBeautyEffect)) {
            return appConfig.androidBeautyEffect;
        }

        AppConfigData.BeautyEffect effect = new AppConfigData.BeautyEffect();
        effect.level = DEFAULT_BEAUTY_LEVEL;
        effect.whiten = DEFAULT_BEAUTY_WHITEN;
        effect.redden = DEFAULT_BEAUTY_REDDEN;
        return effect;
    }

    /**
     * Merges entries into the existing arrays rather than replacing them, so keys missing from a
     * later call keep their old switch. Items with id 0 are skipped, and isTrue 1 maps to true
     * while any other value maps to false. For example, uid 100 with isTrue 1 stores put(100,
     * true).
     */
    public void updateP2PSwitches(List<P2PStreamConfigBean> uids, List<P2PStreamConfigBean> cids) {
        // Locks on the class object, so updates on any instance exclude lookups on every instance.
        synchronized (AppConfigHolder.class) {
            if (uids != null) {
                for (P2PStreamConfigBean item : uids) {
                    if (uidSwitches == null) {
                        uidSwitches = new SparseBooleanArray();
                    }
                    try {
                        // Id 0 is never stored. This lets isP2PEnabled use 0 as its "unparseable"
                        // key without risk of a match.
                        if (0 != item.uid) {
                            uidSwitches.put(item.uid, item.isTrue == 1);
                        }
                    } catch (Exception e) {

                    }
                }
            }
            if (cids != null) {
                for (P2PStreamConfigBean item : cids) {
                    if (cidSwitches == null) {
                        cidSwitches = new SparseBooleanArray();
                    }
                    try {
                        if (0 != item.cid) {
                            cidSwitches.put(item.cid, item.isTrue == 1);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * Looks up the uid first, then the category id. An explicit uid entry decides the result even
     * when it is false, and the category is consulted only when the uid has no entry. Text that
     * fails to parse becomes 0, which never matches.
     */
    public boolean isP2PEnabled(String uidText, String cidText) {
        if (TextUtils.isEmpty(uidText) && TextUtils.isEmpty(cidText)) {
            return false;
        }
        synchronized (AppConfigHolder.class) {
            if (uidSwitches == null && cidSwitches == null) {
                return false;
            }
            if (uidSwitches != null && !TextUtils.isEmpty(uidText)) {
                int uid = 0;
                try {
                    uid = Integer.parseInt(uidText);
                } catch (Exception e) {

                }
                // indexOfKey separates "absent" from "stored false", because
                // SparseBooleanArray.get returns false for missing keys.
                if (uidSwitches.indexOfKey(uid) >= 0) {
                    return uidSwitches.get(uid);
                }
            }
            if (cidSwitches != null && !TextUtils.isEmpty(cidText)) {
                int cidKey = 0;
                try {
                    cidKey = Integer.parseInt(cidText);
                } catch (Exception e) {

                }
                if (cidSwitches.indexOfKey(cidKey) >= 0) {
                    return cidSwitches.get(cidKey);
                }
            }
            return false;
        }
    }

    /**
     * Type 0 selects room and type 2 selects replay. Every other value, including 1, selects
     * profile. The result is null when there is no config or share section.
     */
    private AppConfigData.ShareConfig getShareConfig(int shareType) {
        AppConfigData config = loadAppConfig();
        if (config != null) {
            if (config.share != null) {
                if (shareType == 0) {
                    return config.share.room;
                } else if (shareType == 2) {
                    return config.share.replay;
                }
                return config.share.profile;
            }
        }
        return null;
    }

    /**
     * Falls back to a built-in URL template with uid, myUid and livekey placeholders when the
     * config or its shareUrl is missing.
     */
    public String getRoomShareUrl(int shareType) {
        AppConfigData.ShareConfig config = getShareConfig(shareType);
        String shareUrl = null;
        if (config != null) {
            shareUrl = config.shareUrl;
        }

        if (shareUrl == null) {
            shareUrl = "https://m.app.example/live?uid={uid}&fuid={myUid}&livekey={livekey}";
        }
        return shareUrl;
    }

    /**
     * Looks up the template by key in the config for this share type. When none is found, it
     * returns a new template whose title and description contain a nickname placeholder.
     */
    public AppConfigData.ShareConfig.Template getRoomShareTemplate(int shareType, String key) {
        AppConfigData.ShareConfig config = getShareConfig(shareType);
        AppConfigData.ShareConfig.Template template = null;
        if (config != null && config.template != null) {
            template = config.template.get(key);
        }

        if (template == null) {
            template = new AppConfigData.ShareConfig.Template();
            template.title = "{nickname}在直播中@了你：来不止心动极速，一秒变网红";
            template.description = "{nickname}在直播中提到了你，点击查看";
        }
        return template;
    }

    /**
     * The null check walks every level down to the keyed entry, so the fallback invitation text is
     * used whenever any link in that chain is missing.
     */
    public AppConfigData.ShareConfig.Template getYinPasswdTemplate(String key) {
        AppConfigData config = loadAppConfig();
        AppConfigData.ShareConfig.Template template = null;
        if (config != null && config.share != null && config.share.yinPasswd != null && config.share.yinPasswd.template != null
                && config.share.yinPasswd.template.get(key) != null) {
            template = config.share.yinPasswd.template.get(key);
        }

        if (template == null) {
            template = new AppConfigData.ShareConfig.Template();
            template.title = "你收到一个私密邀请！复制整段信息，打开［不止心动极速］直接参加「{nickname}」的私密直播［{yinPasswd}］还没安装心动？点此安装，http://download.example";
            template.description = "你收到一个私密邀请！复制整段信息，打开［不止心动极速］直接参加「{nickname}」的私密直播［{yinPasswd}］还没安装心动？点此安装，http://download.example";
        }
        return template;
    }

    /**
     * Type 3 selects live, 4 gameDetail, 5 playResult and 7 spoils. Any other value, including 6,
     * selects invitation. The result is null without a config or wawaShare section.
     */
    private AppConfigData.ShareConfig getWawaShareConfig(int shareType) {
        AppConfigData config = loadAppConfig();
        if (config != null && config.wawaShare != null) {
            if (shareType == 3) {
                return config.wawaShare.live;
            } else if (shareType == 4) {
                return config.wawaShare.gameDetail;
            } else if (shareType == 5) {
                return config.wawaShare.playResult;
            } else if (shareType == 7) {
                return config.wawaShare.spoils;
            }
            return config.wawaShare.invitation;
        }
        return null;
    }

    /**
     * Same fallback rule as getRoomShareUrl, with a fixed page URL that has no placeholders.
     */
    public String getWawaShareUrl(int shareType) {
        AppConfigData.ShareConfig config = getWawaShareConfig(shareType);
        String shareUrl = null;
        if (config != null) {
            shareUrl = config.shareUrl;
        }

        if (shareUrl == null) {
            shareUrl = "https://m.app.example/liveapp.html";
        }
        return shareUrl;
    }

    /**
     * The fallback texts follow the same type mapping as getWawaShareConfig. Types 3 and 7 share
     * one text, and every unmapped type gets the invitation text with nickname and icode
     * placeholders.
     */
    public AppConfigData.ShareConfig.Template getWawaShareTemplate(int shareType, String key) {
        AppConfigData.ShareConfig config = getWawaShareConfig(shareType);
        AppConfigData.ShareConfig.Template template = null;
        if (config != null && config.template != null) {
            template = config.template.get(key);
        }

        if (template == null) {
            template = new AppConfigData.ShareConfig.Template();
            if (shareType == 3) {
                template.title = "快来心动抓娃娃，新用户送币免费抓！";
                template.description = "在手机上遥控抓娃娃，就是这么易如反掌！抓中包邮寄到家！";
            } else if (shareType == 4) {
                template.title = "我在心动抓娃娃，来看我神走位秀操作！";
                template.description = "在手机上遥控抓娃娃，就是这么易如反掌！新用户送币免费抓！";
            } else if (shareType == 5) {
                template.title = "快来心动抓娃娃，看这波令人窒息的操作！";
                template.description = "在手机上遥控抓娃娃，就是这么易如反掌！新用户送币免费抓！";
            } else if (shareType == 7) {
                template.title = "快来心动抓娃娃，新用户送币免费抓！";
                template.description = "在手机上遥控抓娃娃，就是这么易如反掌！抓中包邮寄到家！";
            } else {
                template.title = "{nickname}邀请你来心动抓娃娃！";
                template.description = "在手机上遥控抓娃娃，抓到包邮寄回家！输入我的邀请码{icode}，送你金币一起玩！";
            }
        }
        return template;
    }

    /**
     * 120 is used only when nothing is stored. A stored config returns its own value, even 0.
     */
    public int getWawaDeliveryCoin() {
        AppConfigData config = loadAppConfig();
        if (config == null) {
            return 120;
        }
        return config.wawaDeliveryCoin;
    }

    /**
     * Computes the same result as isWawaEnabled.
     */
    public boolean isWawaFeatureEnabled() {
        AppConfigData config = loadAppConfig();
        if (config == null) {
            return false;
        }
        return config.wawaEnable;
    }

    /**
     * 60 is used only when nothing is stored. A stored value is returned as is.
     */
    public int getWawaFirstRegCoin() {
        AppConfigData config = loadAppConfig();
        if (config == null) {
            return 60;
        }
        return config.wawafirstRegCoin;
    }

    /**
     * Static and stored in the shared named preferences, so the setting is global rather than per
     * uid.
     */
    public static void setHwDecoderEnabled(boolean enable) {
        PreferenceCache preferenceCache = PreferenceCache.getNamedInstance("com.tuji.live.tv");
        preferenceCache.put("setting.useHWDecoder", enable);
    }

    public static boolean isHwDecoderEnabled() {
        return PreferenceCache.getNamedInstance("com.tuji.live.tv").getBoolean("setting.useHWDecoder", false);
    }

    public static void setHwEncoderEnabled(boolean enable) {
        PreferenceCache preferenceCache = PreferenceCache.getNamedInstance("com.tuji.live.tv");
        preferenceCache.put("setting.useHWEncoder", enable);
    }

    /**
     * Below Android API 18 this always returns false, whatever was saved.
     */
    public static boolean isHwEncoderEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        return PreferenceCache.getNamedInstance("com.tuji.live.tv").getBoolean("setting.useHWEncoder", false);
    }

    /**
     * Prefers chatGroups from the stored config and falls back to the bundled list. It returns
     * null when both are empty or missing. Each host string becomes one ChatServer on the same
     * fixed port.
     */
    public List<ChatServer> getChatSockets() {
        List<String> hosts = null;
        AppConfigData config = loadAppConfig();
        if (config != null) {
            hosts = config.chatGroups;
        }

        if (hosts == null || hosts.isEmpty()) {
            hosts = loadChatGroups();
        }

        if (hosts == null || hosts.isEmpty()) {
            return null;
        }

        List<ChatServer> sockets = new ArrayList<>();
        for (String address : hosts) {
            ChatServer socket = new ChatServer(address, 18127);
            sockets.add(socket);
        }
        return sockets;
    }

    public void setBackgroundMaps(List<BackgroundMapBean.DataBean> backgroundMaps) {
        this.backgroundMaps = backgroundMaps;
    }

    /**
     * Must run on a thread that may post to the main looper. All results are applied in the
     * main-thread callback.
     */
    public void loadMultiData() {
        final long nowSeconds = System.currentTimeMillis() / 1000;
        // The current time in seconds is recorded before the request is sent, so it is updated
        // even when the request later fails.
        PreferenceCache.getNamedInstance("timeout_refresh").put("p2p_config_timeout_refresh", nowSeconds);

        // Each added name is a config group requested in one call. Removing a name here leaves the
        // matching field of MultiDataModel null, which triggers the absent-group branches below.
        Map<String, String> data = new QueryBuilder()
                .withCache(true)
                .add("jiaoyou_hekafei_group")
                .add("app_banner_config")
                .add("activity_medal")
                .add("mount_animation")
                .add("ride_config")
                .add("nobleman_open_animation")
                .add("cash_packet")
                .add("scene_animation")
                .add("specialgift_content_switch")
                .add("category_lostframes_whitelist")
                .add("room_lostframes_blacklist")
                .add("new_user_giftbag")
                .add("oneclick_login")
                .add("phone_rule")
                .add("app_list_icon")
                .add("app_homepage_tab_jy")
                .add("app_more_activity")
                .add("new_bonus")
                .add("sticker_set")
                .add("vip_emoticon_config")
                .add("home_entry_config_jy")
                .add("yuebei_icon")
                .add("low_systemversion_config")
                .add("playing_entrance")
                .add("background_map")
                .add("youthmode_config")
                .add("youth_model")
                .add("review_video")
                .add("expression")
                .build();


        // retry(2) resubscribes up to twice after an error, so at most three attempts are made
        // before onFail. The work runs on the IO scheduler and results are delivered on the main
        // thread.
        ApiClient.create(StrategyApi.class)
                .getMultiData(data)
                .retry(2)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GeneralUdataResponse<MultiDataModel>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralUdataResponse<MultiDataModel> response) {
                        MultiDataModel multiDataModel = response.data;
                        if (multiDataModel != null) {
                            // Only the first youth mode entry is read. firstStartup is true only
                            // when first_startup is 1.
                            if (multiDataModel.youthmodeConfig != null && multiDataModel.youthmodeConfig.data != null && multiDataModel.youthmodeConfig.data.size() > 0) {
                                YouthModeConfigBean youthModeConfigBean = multiDataModel.youthmodeConfig.data.get(0);
                                AppConfigHolder.getDefault().youthMode = youthModeConfigBean.youth_mode;
                                AppConfigHolder.getDefault().firstStartup = youthModeConfigBean.first_startup == 1;
                            } else {
                                // An empty or missing group forces youthMode to 1 and leaves
                                // firstStartup unchanged.
                                AppConfigHolder.getDefault().youthMode = 1;
                            }
                            if (multiDataModel.hekafeiGroup != null) {
                                applyHekafeiGroups(multiDataModel.hekafeiGroup.getData());
                            }
                            // A missing tab group clears the tabs to null instead of keeping stale
                            // ones.
                            if (multiDataModel.appHomepageTab != null) {
                                applyHomepageTabs(multiDataModel.appHomepageTab.getData());
                            } else {
                                getDefault().setHomepageTabs(null);
                            }
                            if (multiDataModel.homeEntryConfig != null) {
                                applyHomeEntries(multiDataModel.homeEntryConfig.getData());
                            }
                            if (multiDataModel.playing_entrance != null) {
                                applyPlayingEntrances(multiDataModel.playing_entrance.getData());
                            }
                            if (multiDataModel.appMoreActivity != null) {
                                applyMoreActivities(multiDataModel.appMoreActivity.getData());
                            }
                            if (multiDataModel.vipEmoticonConfig != null) {
                                applyVipEmoticons(multiDataModel.vipEmoticonConfig.getData());
                            }
                            if (multiDataModel.appBannerConfig != null) {
                                applyBanners(multiDataModel.appBannerConfig.getData());
                            }
                            if (multiDataModel.medal != null) {
                                applyMedals(multiDataModel.medal.getData());
                            }
                            if (multiDataModel.ride_config != null) {
                                // Builds a MountModel from the ride_config fingerprint and data,
                                // so the animation manager and cache get both together.
                                MountModel mountModel = new MountModel();
                                mountModel.fingerprint = multiDataModel.ride_config.fingerprint;
                                mountModel.data = multiDataModel.ride_config.getData();
                                applyMount(mountModel);
                            }
                            if (multiDataModel.nobleAnimation != null) {
                                applyNobleAnimations(multiDataModel.nobleAnimation.data);
                            }
                            if (multiDataModel.jdCategory != null) {
                                applyJdCategory(multiDataModel.jdCategory.getData());
                            }
                            if (multiDataModel.oneclick_login != null) {
                                applyOneKeyLogin(multiDataModel.oneclick_login.getData());
                            }
                            if (multiDataModel.homeAction != null) {
                                applyHomeActions(multiDataModel.homeAction.getData());
                            }
                            if (multiDataModel.yuebeiIconJisu != null) {
                                applyYuebeiIcons(multiDataModel.yuebeiIconJisu.getData());
                            }
                            if (multiDataModel.lowSystemversionConfig != null && multiDataModel.lowSystemversionConfig.data != null && multiDataModel.lowSystemversionConfig.data.size() > 0) {
                                AppConfigHolder.getDefault().lowSystemVersionRange = multiDataModel.lowSystemversionConfig.data.get(0).getLowsv_range();
                            }
                            if (multiDataModel.phoneRule != null) {
                                applyPhoneRules(multiDataModel.phoneRule.getData());
                            }
                            // A missing red packet group clears the current packet, the same as an
                            // empty list in applyRedPacket.
                            if (multiDataModel.redPacket != null) {
                                applyRedPacket(multiDataModel.redPacket.getData());
                            } else {
                                RedPacketManager.getInstance().clearRedPacket();
                            }
                            if (multiDataModel.sceneAnimation != null) {
                                applySceneAnimations(multiDataModel.sceneAnimation.getData());
                            }
                            if (multiDataModel.background_map != null) {
                                // Background maps and review videos are written to the instance
                                // that called loadMultiData, while most other values go to
                                // getDefault().
                                AppConfigHolder.this.setBackgroundMaps(multiDataModel.background_map.getData());
                            }
                            if (multiDataModel.specialGiftContentSwitch != null && multiDataModel.specialGiftContentSwitch.getData() != null && multiDataModel.specialGiftContentSwitch.getData().size() > 0) {
                                applySpecialGiftText(multiDataModel.specialGiftContentSwitch.getData().get(0));
                            }
                            // Only the first lost-frame entry is read. An empty category_id leaves
                            // the previous list in place.
                            if (multiDataModel.lostFrameWhiteList != null && multiDataModel.lostFrameWhiteList.getData() != null && multiDataModel.lostFrameWhiteList.getData().size() > 0) {
                                PlayerLostFrameConfigBean lostFrameConfigBean = multiDataModel.lostFrameWhiteList.getData().get(0);
                                if (lostFrameConfigBean != null && !TextUtils.isEmpty(lostFrameConfigBean.category_id)) {
                                    // blacklistUids 存的是分区ID
                                    AppConfigHolder.getDefault().setBlacklistUids(lostFrameConfigBean.category_id);
                                }
                            }
                            if (multiDataModel.lostFrameBlackList != null && multiDataModel.lostFrameBlackList.getData() != null && multiDataModel.lostFrameBlackList.getData().size() > 0) {
                                PlayerLostFrameConfigBean lostFrameConfigBean = multiDataModel.lostFrameBlackList.getData().get(0);
                                if (lostFrameConfigBean != null && !TextUtils.isEmpty(lostFrameConfigBean.room_id)) {
                                    AppConfigHolder.getDefault().setBlacklistRoomIds(lostFrameConfigBean.room_id);
                                }
                            }
                            // The gift bag list is stored as JSON in the default preferences, or
                            // removed when the group is empty, so stale data does not outlive the
                            // server config.
                            if (multiDataModel.newUserGiftBag != null && multiDataModel.newUserGiftBag.getData() != null && multiDataModel.newUserGiftBag.getData().size() > 0) {
                                PreferenceCache.getDefault().put("new_user_gift_bag", GsonUtils.toJson(multiDataModel.newUserGiftBag.getData()));
                            } else {
                                PreferenceCache.getDefault().remove("new_user_gift_bag");
                            }

                            // The null check on the first element comes before reading open_state,
                            // so a null first entry falls through to false.
                            if (multiDataModel.newBonus != null && multiDataModel.newBonus.data != null && multiDataModel.newBonus.data.size() != 0 && multiDataModel.newBonus.data.get(0) != null
                                    && multiDataModel.newBonus.data.get(0).open_state == 1) {
                                AppConfigHolder.getDefault().setSceneFlag(true);
                            } else {
                                AppConfigHolder.getDefault().setSceneFlag(false);
                            }

                            // An empty sticker group keeps the previously stored sets.
                            if (multiDataModel.stickerSet != null && multiDataModel.stickerSet.data != null && multiDataModel.stickerSet.data.size() != 0) {
                                AppConfigHolder.getDefault().setStickerSets(multiDataModel.stickerSet.data);
                            }

                            if (multiDataModel.review_video != null) {
                                AppConfigHolder.this.reviewVideos = multiDataModel.review_video.getData();
                            }

                            if (multiDataModel.expression != null) {
                                applyChatExpressions(multiDataModel.expression.getData());
                            } else {
                                getDefault().setChatExpressions(null);
                            }
                        } else {
                            // A response without data is only reported. The event below is still
                            // posted.
                            ErrorReporter.getInstance().report(9010, "首页启动获取配置", "HomePagePresenter $ getData() $ getMultiData() { multiDataModel is null }");
                        }

                        // Posted after every field above has been written, so subscribers read the
                        // new values. It is not posted from onFail.
                        EventBus.getDefault().post(new ConfigUpdatedEvent());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A failed request changes no fields. The timestamp written before the
                        // request stays updated.
                        ErrorReporter.getInstance().report(9010, "首页启动获取配置", "HomePagePresenter $ getData() $ getMultiData() ", e);
                    }
                });

    }

    /**
     * The list is sorted in place, so the list passed in is reordered. Its elements must be
     * mutually comparable; a null list is stored as is.
     */
    private static void applyChatExpressions(List<ChatExpressionBean> expressions) {
        if (expressions != null) {
            Collections.sort(expressions);
        }
        getDefault().setChatExpressions(expressions);
    }

    /**
     * A PK status above 0 counts as an active PK and passes false as the cache's second argument.
     * For example, getPkStatus() returning 2 leads to MountCache.save(model, false). The manager
     * is updated before the cache.
     */
    private void applyMount(MountModel mountModel) {
        boolean pkActive = PkTextUtils.getPkStatus() > 0;
        AnimationManager.getInstance().setMounts(mountModel);
        MountCache.save(mountModel, !pkActive);
    }


    private void applyMedals(List<MedalConfigBean> medals) {
        MedalManager.getInstance().setMedals(medals);
    }

    /**
     * Indexes the beans by key_word, so a duplicate key keeps the last one. Any exception, such as
     * a null element, stops the remaining keys while keeping those already applied, and the error
     * is reported. A null or empty list marks the need-watermark preference instead.
     */
    private void applyHekafeiGroups(List<HekafeiGroupBean> list) {
        if (list != null && !list.isEmpty()) {
            try {

                HashMap<String, HekafeiGroupBean> beanMap = new HashMap<>(10);
                for (int i = 0; i < list.size(); i++) {
                    beanMap.put(list.get(i).key_word, list.get(i));
                }
                HekafeiGroupBean openLoginBean = beanMap.get("open_login");
                if (openLoginBean != null) {
                    // Most keys follow one rule: the feature is on only when value is exactly "1".
                    getDefault().setShowTask("1".equals(openLoginBean.value));
                }

                HekafeiGroupBean weekStarBean = beanMap.get("week_star");
                if (weekStarBean != null) {
                    getDefault().setLiveEnabled("1".equals(weekStarBean.value));
                }
                HekafeiGroupBean hekafeGzBean = beanMap.get("hekafei_gz");
                if (hekafeGzBean != null) {
                    getDefault().setHekafeiGzEnabled("1".equals(hekafeGzBean.value));
                }
                HekafeiGroupBean geetestOpenBean = beanMap.get("geetest_open");
                if (geetestOpenBean != null) {
                    PreferenceCache.getDefault().put("login_geetest_open", StringUtils.isEqual("1", geetestOpenBean.value));
                } else {
                    // A missing geetest_open key stores true, so verification stays on unless the
                    // server sends a value other than "1".
                    PreferenceCache.getDefault().put("login_geetest_open", true);
                }

                HekafeiGroupBean voice_lianmai = beanMap.get("voice_lianmai");
                if (voice_lianmai != null) {
                    getDefault().voiceLianmai = StringUtils.isEqual("1", voice_lianmai.value);
                } else {
                    // Keys with an else branch reset to false when absent, so removing a key on
                    // the server turns the feature off.
                    getDefault().voiceLianmai = false;
                }
                HekafeiGroupBean task_center = beanMap.get("task_center");
                if (task_center != null) {
                    getDefault().taskCenter = StringUtils.isEqual("1", task_center.value);
                } else {
                    getDefault().taskCenter = false;
                }
                HekafeiGroupBean making_friends = beanMap.get("making_friends");
                if (making_friends != null) {
                    getDefault().makingFriends = StringUtils.isEqual("1", making_friends.value);
                } else {
                    getDefault().makingFriends = false;
                }

                HekafeiGroupBean vip = beanMap.get("vip");
                if (vip != null) {
                    getDefault().vipEnabled = StringUtils.isEqual("1", vip.value);
                } else {
                    getDefault().vipEnabled = false;
                }

                HekafeiGroupBean item_mall = beanMap.get("item_mall");
                if (item_mall != null) {
                    getDefault().itemMall = StringUtils.isEqual("1", item_mall.value);
                } else {
                    getDefault().itemMall = false;
                }

                HekafeiGroupBean special_nummall = beanMap.get("special_nummall");
                if (special_nummall != null) {
                    getDefault().specialNumMall = StringUtils.isEqual("1", special_nummall.value);
                } else {
                    getDefault().specialNumMall = false;
                }

                HekafeiGroupBean yue_bai = beanMap.get("yue_bai");
                if (yue_bai != null) {
                    getDefault().yueBai = StringUtils.isEqual("1", yue_bai.value);
                } else {
                    getDefault().yueBai = false;
                }

                HekafeiGroupBean my_skills = beanMap.get("my_skills");
                if (my_skills != null) {
                    getDefault().mySkills = StringUtils.isEqual("1", my_skills.value);
                } else {
                    getDefault().mySkills = false;
                }

                HekafeiGroupBean home_broadcast_entry = beanMap.get("home_broadcast_entry");
                if (home_broadcast_entry != null) {
                    getDefault().homeBroadcastEntry = StringUtils.isEqual("1", home_broadcast_entry.value);
                } else {
                    getDefault().homeBroadcastEntry = false;
                }

                HekafeiGroupBean play_chant_entry = beanMap.get("play_chant_entry");
                if (play_chant_entry != null) {
                    boolean play_chant = StringUtils.isEqual("1", play_chant_entry.value);
                    getDefault().playChantEntry = play_chant;
                } else {
                    getDefault().playChantEntry = false;
                }

                HekafeiGroupBean private_letter = beanMap.get("private_letter");
                if (private_letter != null) {
                    getDefault().privateLetterEnabled = StringUtils.isEqual("1", private_letter.value);
                } else {
                    // Uses the setter, which writes the same field the branch above assigns
                    // directly.
                    getDefault().setPrivateLetterEnabled(false);
                }

                HekafeiGroupBean make_friends = beanMap.get("make_friends");
                if (make_friends != null) {
                    getDefault().makeFriends = StringUtils.isEqual("1", make_friends.value);
                } else {
                    getDefault().makeFriends = false;
                }

                HekafeiGroupBean turnoff_effects_settings = beanMap.get("turnoff_effects_settings");
                if (turnoff_effects_settings != null) {
                    getDefault().turnoffEffectsSettings = StringUtils.isEqual("1", turnoff_effects_settings.value);
                } else {
                    getDefault().turnoffEffectsSettings = false;
                }

                HekafeiGroupBean youth_model = beanMap.get("youth_model");
                if (youth_model != null) {
                    getDefault().youthModel = StringUtils.isEqual("1", youth_model.value);
                } else {
                    getDefault().youthModel = false;
                }

                HekafeiGroupBean nearby_people = beanMap.get("nearby_people");
                if (nearby_people != null) {
                    getDefault().nearbyPeople = StringUtils.isEqual("1", nearby_people.value);
                } else {
                    getDefault().nearbyPeople = false;
                }

                HekafeiGroupBean yuebei_recommend = beanMap.get("yuebei_recommend");
                if (yuebei_recommend != null) {
                    getDefault().yuebeiRecommend = StringUtils.isEqual("1", yuebei_recommend.value);
                } else {
                    getDefault().yuebeiRecommend = false;
                }

                // Rereads youth_model to adjust youthMode. Only the value "1" keeps the number set
                // earlier from youthmode_config; otherwise youthMode becomes 0.
                HekafeiGroupBean youthmodelBeanForReset = beanMap.get("youth_model");
                if (youthmodelBeanForReset != null) {
                    if (!StringUtils.isEqual("1", youthmodelBeanForReset.value)) {
                        getDefault().youthMode = 0;
                    }
                } else {
                    getDefault().youthMode = 0;
                }

                HekafeiGroupBean barrage_phone = beanMap.get("barrage_phone");
                if (barrage_phone != null) {
                    // Called on the instance running loadMultiData rather than getDefault(). A
                    // missing key turns the home setting back on.
                    setHomeEnabled(StringUtils.isEqual("1", barrage_phone.value));
                } else {
                    setHomeEnabled(true);
                }

                HekafeiGroupBean more = beanMap.get("more");
                if (more != null) {
                    getDefault().moreEnabled = StringUtils.isEqual("1", more.value);
                } else {
                    getDefault().moreEnabled = false;
                }
                HekafeiGroupBean guess_you_like = beanMap.get("guess_you_like");
                if (guess_you_like != null) {
                    getDefault().guessYouLike = StringUtils.isEqual("1", guess_you_like.value);
                } else {
                    getDefault().guessYouLike = false;
                }

                HekafeiGroupBean interactive_expression = beanMap.get("interactive_expression");
                if (interactive_expression != null) {
                    getDefault().interactiveExpression = StringUtils.isEqual("1", interactive_expression.value);
                } else {
                    getDefault().interactiveExpression = false;
                }

                HekafeiGroupBean jiaoyou_encryption_entry = beanMap.get("jiaoyou_encryption_entry");
                if (jiaoyou_encryption_entry != null) {
                    // This key and several below have no else branch, so when absent the field
                    // keeps its previous or initial value.
                    getDefault().jiaoyouEncryptionEntry = StringUtils.isEqual("1", jiaoyou_encryption_entry.value);
                }

                HekafeiGroupBean live_encryption_entry = beanMap.get("live_encryption_entry");
                if (live_encryption_entry != null) {
                    getDefault().liveEncryptionEntry = StringUtils.isEqual("1", live_encryption_entry.value);
                }

                HekafeiGroupBean wheat_holding_switch = beanMap.get("wheat_holding_switch");
                if (wheat_holding_switch != null) {
                    getDefault().wheatHoldingSwitch = StringUtils.isEqual("1", wheat_holding_switch.value);
                }

                HekafeiGroupBean account_cancellation = beanMap.get("account_cancellation");
                if (account_cancellation != null) {
                    getDefault().accountCancellation = StringUtils.isEqual("1", account_cancellation.value);
                }
                HekafeiGroupBean jiaoyou_style_word = beanMap.get("jiaoyou_style_word");
                if (jiaoyou_style_word != null) {
                    getDefault().jiaoyouStyleWord = StringUtils.isEqual("1", jiaoyou_style_word.value);
                }

                HekafeiGroupBean taskBean = beanMap.get("daily_task");
                if (taskBean != null) {
                    getDefault().dailyTask = StringUtils.isEqual("1", taskBean.value);
                }

                HekafeiGroupBean hide_live = beanMap.get("hide_live");
                if (hide_live != null) {
                    // The sense is inverted: hideLive becomes true when the value is "0".
                    getDefault().hideLive = StringUtils.isEqual("0", hide_live.value);
                } else {
                    getDefault().hideLive = false;
                }

                HekafeiGroupBean have_a_look = beanMap.get("have_a_look");
                if (have_a_look != null) {
                    getDefault().haveALook = StringUtils.isEqual("1", have_a_look.value);
                } else {
                    getDefault().haveALook = false;
                }
                HekafeiGroupBean mount_bean = beanMap.get("mount");
                if (mount_bean != null) {
                    getDefault().mountEnabled = StringUtils.isEqual("1", mount_bean.value);
                } else {
                    getDefault().mountEnabled = false;
                }
                //是否显示徽章
                HekafeiGroupBean medal_bean = beanMap.get("medal");
                if (medal_bean != null) {
                    getDefault().medalEnabled = StringUtils.isEqual("1", medal_bean.value);
                } else {
                    getDefault().medalEnabled = false;
                }

                HekafeiGroupBean default_display_bean = beanMap.get("default_display");
                if (default_display_bean != null) {
                    getDefault().defaultDisplay = StringUtils.isEqual("1", default_display_bean.value);
                }
                HekafeiGroupBean yuebei_guide_icon = beanMap.get("yuebei_guide_icon");
                if (yuebei_guide_icon != null) {
                    getDefault().yuebeiGuideIcon = StringUtils.isEqual("1", yuebei_guide_icon.value);
                }
                HekafeiGroupBean nearby_audit = beanMap.get("nearby_audit");
                if (nearby_audit != null) {
                    getDefault().nearbyAudit = StringUtils.isEqual("1", nearby_audit.value);
                }
                HekafeiGroupBean dynamic_audit = beanMap.get("dynamic_audit");
                if (dynamic_audit != null) {
                    getDefault().dynamicAudit = StringUtils.isEqual("1", dynamic_audit.value);
                }
                HekafeiGroupBean my_diamond = beanMap.get("my_diamond");
                if (my_diamond != null) {
                    getDefault().myDiamond = StringUtils.isEqual("1", my_diamond.value);
                } else {
                    getDefault().myDiamond = false;
                }

                HekafeiGroupBean income_detail = beanMap.get("income_detail");
                if (income_detail != null) {
                    getDefault().incomeDetail = StringUtils.isEqual("1", income_detail.value);
                } else {
                    getDefault().incomeDetail = false;
                }

                HekafeiGroupBean star_income = beanMap.get("star_income");
                if (star_income != null) {
                    getDefault().starIncome = StringUtils.isEqual("1", star_income.value);
                } else {
                    getDefault().starIncome = false;
                }
                HekafeiGroupBean anchor_related = beanMap.get("anchor_related");
                if (anchor_related != null) {
                    getDefault().anchorRelated = StringUtils.isEqual("1", anchor_related.value);
                }

                HekafeiGroupBean display_switch_details = beanMap.get("display_switch_details");
                if (display_switch_details != null) {
                    getDefault().displaySwitchDetails = StringUtils.isEqual("1", display_switch_details.value);
                }

            } catch (Exception e) {
                ErrorReporter.getInstance().report(9010, "首页启动获取配置", "HomePagePresenter $ getData() $ getMultiData() $ handleHekafeiGroup()", e);
            }
        } else {
            markNeedWatermark();
        }
    }

    /**
     * Writes the string "1". Nothing in this class removes it.
     */
    private void markNeedWatermark() {
        PreferenceCache preferenceCache = PreferenceCache.getDefault();
        preferenceCache.put("need_watermark", "1");
    }

    /**
     * Set by applyHekafeiGroups only when their keys are present. Otherwise they keep their
     * previous value, starting from false.
     */
    public boolean anchorRelated;
    public boolean displaySwitchDetails;

    private void applyBanners(List<AppBannerConfigBean> banners) {

    }

    /**
     * Sorts in place, so the elements must be mutually comparable. A null list is stored as null.
     */
    private void applyMoreActivities(List<AppMoreActivityBean> moreActivites) {
        if (moreActivites != null) {
            Collections.sort(moreActivites);
        }
        AppConfigHolder.getDefault().setMoreActivities(moreActivites);
    }

    private void applyPlayingEntrances(List<PlayingEntranceBean> playingEntrances) {
        if (playingEntrances != null) {
            Collections.sort(playingEntrances);
        }
        AppConfigHolder.getDefault().setPlayingEntrances(playingEntrances);
    }

    private void applyVipEmoticons(List<VipEmoticonConfig> vipEmoticons) {
        if (vipEmoticons != null) {
            Collections.sort(vipEmoticons);
        }
        AppConfigHolder.getDefault().setVipEmoticons(vipEmoticons);
    }

    private static void applyHomepageTabs(List<AppHomepageTabBean> homepageTabBeans) {
        if (homepageTabBeans != null) {
            Collections.sort(homepageTabBeans);
        }
        AppConfigHolder.getDefault().setHomepageTabs(homepageTabBeans);
    }

    /**
     * Sorts in place by the elements' natural order before storing. A null list is stored as null.
     */
    private void applyHomeEntries(List<HomeEntryConfig> homeEntries) {
        if (homeEntries != null) {
            Collections.sort(homeEntries);
        }
        AppConfigHolder.getDefault().setHomeEntries(homeEntries);
    }

    private void applyHomeActions(List<HomeActionBean> homeActions) {
        AppConfigHolder.getDefault().setHomeActions(homeActions);
    }

    private void applyYuebeiIcons(List<HomeActionBean> yuebeiIcons) {
        AppConfigHolder.getDefault().setYuebeiIcons(yuebeiIcons);
    }

    /**
     * Only the first category bean is used. The try block swallows errors such as a null first
     * element, which leaves the whitelist unchanged.
     */
    private void applyJdCategory(List<JdCategoryBean> list) {
        if (list != null && !list.isEmpty()) {
            try {
                JdCategoryBean bean = list.get(0);
                AppConfigHolder.getDefault().setRoomWhitelistAndCount(bean.id, bean.address);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only the first bean is applied. A failure leaves oneClickEnabled at its previous value.
     */
    private void applyOneKeyLogin(List<OneKeyLoginSwitchBean> list) {
        if (list != null && !list.isEmpty()) {
            try {
                OneKeyLoginSwitchBean bean = list.get(0);
                AppConfigHolder.getDefault().setOneClickEnabled(bean);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the first rule is applied. A failure keeps the current pattern.
     */
    private void applyPhoneRules(List<PhoneRule> list) {

        if (list != null && !list.isEmpty()) {
            try {
                PhoneRule bean = list.get(0);
                AppConfigHolder.getDefault().setPhoneRule(bean);
            } catch (Exception e) {
            }
        }

    }

    /**
     * An empty or null list clears the packet. Otherwise only the first config is handed to the
     * manager.
     */
    private void applyRedPacket(List<RedPacketConfigBean> list) {
        if (list == null || list.isEmpty()) {
            RedPacketManager.getInstance().clearRedPacket();
            return;
        }
        RedPacketManager.getInstance().setRedPacket(list.get(0));
    }

    /**
     * Writes the switch and both titles to the default preferences. A null bean leaves all three
     * entries as they were.
     */
    private void applySpecialGiftText(SpecialGiftTextSwitch bean) {
        if (bean == null) {
            return;
        }
        PreferenceCache.getDefault().put("SP_SPECIAL_GIFT_TEXT_SWITCH", bean.open);
        PreferenceCache.getDefault().put("SP_SPECIAL_GIFT_TEXT_TITLE_1314", bean.title1314);
        PreferenceCache.getDefault().put("SP_SPECIAL_GIFT_TEXT_TITLE_3344", bean.title3344);
    }

    /**
     * An empty result keeps the current animations. Otherwise the manager is updated before the
     * cache is saved with the flag set to true.
     */
    private void applySceneAnimations(List<SceneAnimationConfigBean> result) {
        if (result == null || result.isEmpty()) {
            return;
        }

        AnimationManager.getInstance().setSceneAnimations(result);
        SceneAnimationCache.save(result,true);

    }

    /**
     * Same empty-list rule as applySceneAnimations. The cache save passes the application object
     * and a false flag.
     */
    private void applyNobleAnimations(List<NobleOpenAnimationBean> result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        AnimationManager.getInstance().setNobleAnimations(result);
        NobleAnimationCache.save(BaseApplication.getApplication(), result, false);
    }
}

/*
 * Maps the multi-config answer, with each field as one block named by its JSON key. Fields with
 * @SerializedName read the key given there; fields without it, such as playing_entrance and
 * ride_config, read the key equal to the field name. Every block is wrapped in BaseResponse, so
 * each carries its own response envelope and is checked separately. Most blocks are lists of typed
 * beans, but ride_config stays a raw JsonElement and new_user_giftbag a list of JsonObject, so the
 * caller reads their shapes.
 */
package com.sh.mk.mkchat.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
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

import java.util.List;

import tv.quanmin.api.impl.model.BaseResponse;

/**
 * The answer of the multi-config ("udata") endpoint: one block per key asked for; a block not asked for, or
 * unknown to the server, stays null.
 */
public class MultiDataModel {
    @SerializedName("youthmode_config")
    public BaseResponse<List<YouthModeConfigBean>> youthmodeConfig;
    @SerializedName("jiaoyou_hekafei_group")
    public BaseResponse<List<HekafeiGroupBean>> hekafeiGroup;
    @SerializedName("app_homepage_tab_jy")
    public BaseResponse<List<AppHomepageTabBean>> appHomepageTab;
    @SerializedName("home_entry_config_jy")
    public BaseResponse<List<HomeEntryConfig>> homeEntryConfig;
    /**
     * No annotation, so this reads the key playing_entrance, and renaming the field changes the
     * key it reads.
     */
    public BaseResponse<List<PlayingEntranceBean>> playing_entrance;
    @SerializedName("app_more_activity")
    public BaseResponse<List<AppMoreActivityBean>> appMoreActivity;
    @SerializedName("vip_emoticon_config")
    public BaseResponse<List<VipEmoticonConfig>> vipEmoticonConfig;
    @SerializedName("app_banner_config")
    public BaseResponse<List<AppBannerConfigBean>> appBannerConfig;
    @SerializedName("activity_medal")
    public BaseResponse<List<MedalConfigBean>> medal;
    /**
     * Kept as an unparsed JsonElement, so any shape the server sends is accepted here.
     */
    public BaseResponse<JsonElement> ride_config;
    @SerializedName("nobleman_open_animation")
    public BaseResponse<List<NobleOpenAnimationBean>> nobleAnimation;
    @SerializedName("jd_category")
    public BaseResponse<List<JdCategoryBean>> jdCategory;
    public BaseResponse<List<OneKeyLoginSwitchBean>> oneclick_login;
    /**
     * Two keys, app_list_icon and yuebei_icon, decode into the same HomeActionBean type.
     */
    @SerializedName("app_list_icon")
    public BaseResponse<List<HomeActionBean>> homeAction;
    @SerializedName("yuebei_icon")
    public BaseResponse<List<HomeActionBean>> yuebeiIconJisu;
    @SerializedName("low_systemversion_config")
    public BaseResponse<List<LowSystemVersionConfigBean>> lowSystemversionConfig;
    @SerializedName("phone_rule")
    public BaseResponse<List<PhoneRule>> phoneRule;
    @SerializedName("cash_packet")
    public BaseResponse<List<RedPacketConfigBean>> redPacket;
    @SerializedName("scene_animation")
    public BaseResponse<List<SceneAnimationConfigBean>> sceneAnimation;
    /**
     * Decodes into the nested BackgroundMapBean.DataBean, not into BackgroundMapBean itself.
     */
    public BaseResponse<List<BackgroundMapBean.DataBean>> background_map;
    @SerializedName("specialgift_content_switch")
    public BaseResponse<List<SpecialGiftTextSwitch>> specialGiftContentSwitch;
    /**
     * The whitelist and the blacklist share PlayerLostFrameConfigBean, whose ids are
     * pipe-separated strings.
     */
    @SerializedName("category_lostframes_whitelist")
    public BaseResponse<List<PlayerLostFrameConfigBean>> lostFrameWhiteList;
    @SerializedName("room_lostframes_blacklist")
    public BaseResponse<List<PlayerLostFrameConfigBean>> lostFrameBlackList;
    @SerializedName("new_user_giftbag")
    public BaseResponse<List<JsonObject>> newUserGiftBag;
    @SerializedName("new_bonus")
    public BaseResponse<List<NewBonusBean>> newBonus;
    @SerializedName("sticker_set")
    public BaseResponse<List<StickerSetModel>> stickerSet;
    /**
     * review_video and expression also use their field names as keys.
     */
    public BaseResponse<List<ChatLookVideoBean>> review_video;
    public BaseResponse<List<ChatExpressionBean>> expression;
}

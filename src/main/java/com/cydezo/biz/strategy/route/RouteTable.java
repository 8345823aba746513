/*
 * Collects the ARouter path strings for the app's screens and services as constants, grouped by
 * area at the top level and in two nested classes, and opens any of them through navigate. Every
 * member is static and the class holds no state.
 */
package com.cydezo.biz.strategy.route;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 描述:所有路由统一管理
 */
public class RouteTable {

    /**
     * Each value is the exact path that navigate hands to ARouter.build. Renaming a constant
     * changes nothing, but editing a value changes which route is requested. Paths mix camelCase,
     * lowercase and underscore segments, so copy them character for character. No two constants
     * here share a value; keep it that way so each path belongs to one name.
     */
    public static final String HOMEPAGE_ALL = "/homepage/all";                                             // 首页主界面
    /**
     * ARouter takes the text between the first two slashes as a path's default group, so every
     * path here needs a leading slash and at least two segments. This one is in group homepage.
     */
    public static final String HOMEPAGE_TO_HOME_H5 = "/homepage/to/home/h5";                               // 到H5界面
    /**
     * Shares the /homepage/to/home/ prefix with the H5 route above; only play/chant tells the two
     * apart.
     */
    public static final String HOMEPAGE_TO_HOME_PLAY_CHANT = "/homepage/to/home/play/chant";               // 到首页吧界面
    /**
     * The word recreation also opens LIVEROOM_RECREATION and CHATROOM_RECREATION, but each of the
     * three sits in its own group, so they are separate routes.
     */
    public static final String HOMEPAGE_RECREATION_CONCRETE = "/homepage/recreation/concrete";             // 娱乐界面
    /**
     * Shares /homepage/young/mode/ with the list route below; the last segment picks the route.
     */
    public static final String HOMEPAGE_YOUNG_MODE_HINT = "/homepage/young/mode/hint";                      // 青少年模式提示
    /**
     * liveList is camelCase, and ARouter keys routes by the exact string, so a lowercase spelling
     * finds no route.
     */
    public static final String HOMEPAGE_YOUNG_MODE_LIVE_LIST = "/homepage/young/mode/liveList";            // 青少年模式列表
    /**
     * messageSetting is one camelCase segment, not message/setting.
     */
    public static final String HOMEPAGE_MESSAGE_SETTING = "/homepage/messageSetting";                       // 消息设置免打扰界面
    /**
     * recentContactsFragment is a single camelCase segment.
     */
    public static final String HOMEPAGE_RECENT_CONTACTS_FRAGMENT = "/homepage/recentContactsFragment";      // 最近联系人页面


    public static final String LIVEROOM_RECREATION = "/liveroom/recreation";                               // 娱乐
    public static final String LIVEROOM_FRIEND_GIFT_FRAGMENT = "/liveroom/friendGiftFragment";             // 送礼物
    /**
     * Another young/mode path, but it is in group liveroom, so it is not grouped with the two
     * homepage young-mode routes.
     */
    public static final String LIVEROOM_YOUNG_MODE_LIVE_ROOM = "/liveroom/young/mode/liveRoom";            // 青少年模式界面
    /**
     * Differs from LIVEROOM_VOICE only by the extra push segment.
     */
    public static final String LIVEROOM_PUSH_VOICE = "/liveroom/push/voice";                               // 直播界面推拉语音模式
    public static final String LIVEROOM_VOICE = "/liveroom/voice";                                         // 直播界面纯语音聊天界面
    /**
     * gamelive is one lowercase segment, even though the constant name splits it into GAME_LIVE.
     */
    public static final String LIVEROOM_GAME_LIVE = "/liveroom/gamelive";                                  // 游戏直播


    public static final String CHATROOM_RECREATION = "/chatroom/recreation";                               // 娱乐聊天
    /**
     * Extends CHATROOM_RECREATION's path by /notice, yet ARouter treats the two as unrelated
     * routes, because paths have no parent-child link.
     */
    public static final String CHATROOM_RECREATION_NOTICE = "/chatroom/recreation/notice";                 // 娱乐通知


    /**
     * All USERPAGE_ paths are in group userpage, but not every one has a user/ segment.
     * /userpage/contact and /userpage/my/fans are examples, so never build a path from the
     * constant name.
     */
    public static final String USERPAGE_USER_PAGE  = "/userpage/user/page";                                // 个人主页
    /**
     * Differs from USERPAGE_MY_FOLLOW only in its middle segment, other against my.
     */
    public static final String USERPAGE_OTHER_FOLLOW  = "/userpage/other/follow";                          // 别人关注界面
    public static final String USERPAGE_BIG_AVATAR  = "/userpage/big/avatar";                              // 放大头像界面
    public static final String USERPAGE_INFO_EDIT  = "/userpage/info/edit";                                // 修改信息界面
    /**
     * profile/edit and info/edit above are two different routes, even though both end in edit.
     */
    public static final String USERPAGE_PROFILE_EDIT  = "/userpage/profile/edit";                          // 编辑资料界面
    public static final String USERPAGE_CONTACT  = "/userpage/contact";                                    // 联系人页
    /**
     * user/info and user/json below share the user/ prefix; only the last segment differs.
     */
    public static final String USERPAGE_USER_INFO  = "/userpage/user/info";                                // 用户信息路由
    public static final String USERPAGE_USER_SKILL_PRICE  = "/userpage/user/skill/price";                  // 游戏设置价格界面
    /**
     * Has the same my/starlight ending as MONEY_MY_STARLIGHT, but it is in group userpage, so the
     * two are separate routes.
     */
    public static final String USERPAGE_USER_MY_STARLIGHT  = "/userpage/user/my/starlight";                // 我的鲜花界面
    /**
     * likeandcomments is one lowercase segment.
     */
    public static final String USERPAGE_USER_LIKE_AND_COMMENTS  = "/userpage/user/likeandcomments";        // 鲜花和赞的通知界面
    public static final String USERPAGE_USER_JSON  = "/userpage/user/json";                                // 用户JSON路由
    public static final String USERPAGE_MY_FANS  = "/userpage/my/fans";                                    // 我的粉丝界面
    public static final String USERPAGE_MY_FOLLOW  = "/userpage/my/follow";                                // 我的关注界面
    /**
     * Puts signature between info and edit, which makes it a separate route from
     * USERPAGE_INFO_EDIT.
     */
    public static final String USERPAGE_INFO_SIGNATURE_EDIT  = "/userpage/info/signature/edit";            // 修改个性签名界面
    /**
     * edituserbg and checkuserbg below are single lowercase segments, even though the names split
     * them into words.
     */
    public static final String USERPAGE_USER_EDIT_USER_BG  = "/userpage/user/edituserbg";                  // 编辑用户背景
    public static final String USERPAGE_USER_CHECK_USER_BG  = "/userpage/user/checkuserbg";               // 用户待审核背景
    /**
     * dataEntry is camelCase, unlike the lowercase segments around it.
     */
    public static final String USERPAGE_USER_DATA_ENTRY  = "/userpage/user/dataEntry";                     //契约数据入口
    public static final String USERPAGE_USER_PUBLISH_DYNAMIC  = "/userpage/user/publishdynamic";           //用户发布动态
    /**
     * review here and publishdynamic above both sit under user/, like most of this block.
     */
    public static final String USERPAGE_USER_REVIEW  = "/userpage/user/review";                           //查看自己发布的动态

    /**
     * The group is viewhistory as one word, and history repeats as the second segment.
     */
    public static final String VIEW_HISTORY_HISTORY = "/viewhistory/history";                              // 观看历史

    /**
     * Group h5 holds four routes. This one and H5_THIRD differ in depth: three segments against
     * two.
     */
    public static final String H5_COMMON_WEBVIEW  = "/h5/common/webview";                                 // 普通网页
    public static final String H5_THIRD  = "/h5/third";                                                    // 浏览器打开网页
    public static final String H5_HOR_ADS_WEB = "/h5/hor/ads/web";                                         // 启动广告页
    public static final String H5_LIVE_BROWSER = "/h5/live/browser";                                       // 直播内部浏览器

    /**
     * floatwindow is written as one segment.
     */
    public static final String FLOATWINDOW_SERVICE    = "/floatwindow/service";                            // 服务
    /**
     * The word interchange appears twice, once as the group and once as the route. Both are
     * needed, since a one-segment path has no group for ARouter to take.
     */
    public static final String INTERCHANGE    = "/interchange/interchange";                                 // 兑换界面


    public static final String ANCHOR_COVER_CONFIRM = "/anchor/cover/confirm";                             // 主播设置封面

    /**
     * all is an ordinary segment of this path, not a wildcard; ARouter matches the whole string.
     */
    public static final String SEARCH_ALL = "/search/all";                                                 // 搜索

    /**
     * Differs from GAME_ALL_H5 only in the last segment, app against h5.
     */
    public static final String GAME_ALL_APP      = "/game/all/app";                                        // 游戏界面
    public static final String GAME_ALL_H5       = "/game/all/h5";                                        // 游戏界面
    /**
     * h5/detail and web/detail below differ only in their middle segment.
     */
    public static final String GAME_H5_DETAIL    = "/game/h5/detail";                                     // 游戏详情界面
    public static final String GAME_WEB_DETAIL   = "/game/web/detail";                                    // 游戏详情WEB界面

    public static final String GAME_CENTER       = "/game/center";                                        // 游戏中心
    public static final String GAME_DOWNLOAD_MANAGER  = "/game/download/manager";                         // 游戏下载管理
    /**
     * A separate route from GAME_CENTER. Here gamecenter is one segment at the end of a longer
     * path.
     */
    public static final String GAME_TO_HOME_GAME_CENTER = "/game/to/home/gamecenter";                     // 到游戏中心界面

    /**
     * The final segment, hor against ver, is the only difference between VOD_HOR and VOD_VER.
     */
    public static final String VOD_HOR = "/vod/hor";                                                       // 横屏回放
    public static final String VOD_VER = "/vod/ver";                                                       // 竖屏回放

    /**
     * luckyredpacket is one lowercase segment and is the group of all three LUCKY_RED_PACKET_
     * routes.
     */
    public static final String LUCKY_RED_PACKET_PUSH      = "/luckyredpacket/push";                             // 发红包
    public static final String LUCKY_RED_PACKET_RESULT      = "/luckyredpacket/result";                         // 红包结果
    public static final String LUCKY_RED_PACKET_MESSAGE    = "/luckyredpacket/message";                          // 红包信息

    /**
     * The group is strategy, and placeorder and globalnotice are each one lowercase segment.
     */
    public static final String STRATEGY_PLACE_ORDER_GLOBAL_NOTICE = "/strategy/placeorder/globalnotice";   // 下单全局通知

    public static final String NIM_LOGIN_SERVICE = "/nim/login/service";                                    // 云信登录服务
    /**
     * p2pMessageActivity mixes a digit with camelCase in one segment, so it must be copied
     * exactly.
     */
    public static final String NIM_P2P_MESSAGE_ACTIVITY = "/nim/p2pMessageActivity";                        // 私聊界面

    /**
     * The MONEY_ routes share group money. my/starlight also appears under userpage, where it is a
     * different route.
     */
    public static final String MONEY_MY_MONEY = "/money/my/money";                                          // 钱主页
    public static final String MONEY_BINDING_WECHAT = "/money/binding/wechat";                              // 绑定微信
    public static final String MONEY_EXCHANGE = "/money/exchange";                                          // 申请兑换
    public static final String MONEY_MY_CASH = "/money/my/cash";                                           // 我的现金
    /**
     * cash/exchange is a different route from MONEY_EXCHANGE, which has no cash segment.
     */
    public static final String MONEY_CASH_EXCHANGE = "/money/cash/exchange";                               // 现金兑换
    public static final String MONEY_MY_STARLIGHT = "/money/my/starlight";                                 // 我的星光
    public static final String MONEY_PAY_SUCCESS = "/money/pay/success";                                   // 支付成功
    /**
     * Shares the binding/ prefix with MONEY_BINDING_WECHAT and MONEY_BINDING_FINISH; the segments
     * after it pick the route.
     */
    public static final String MONEY_BINDING_FOREIGN_MOBILE = "/money/binding/foreign/mobile";             // 绑定手机号
    public static final String MONEY_BINDING_FINISH = "/money/binding/finish";                             // 完成绑定，提示用户重新登录。
    /**
     * Although it is placed with the MONEY_ routes, this path is in group cash.
     */
    public static final String CASH_ACTIVITY_LOTTO = "/cash/activity/lotto";                               //摇奖手机绑定

    /**
     * The group is first, taken from the leading segment.
     */
    public static final String FIRST_CHARGE_RULE = "/first/charge/rule";                                   //充值说明

    public static final String STREAM_SETTING = "/stream/setting";                                         // 推流
    public static final String STREAM_HOR = "/stream/hor";
    public static final String STREAM_TAKE_ACTIVITY = "/stream/takeactivity";                               // 推流结算tab
    /**
     * chattakeActivity joins lowercase and camelCase in one segment, after an extra chat segment.
     */
    public static final String STREAM_CHAT_CHAT_TAKE_ACTIVITY = "/stream/chat/chattakeActivity";            // 开播页面
    /**
     * livepwdsettingactivity is all lowercase, unlike chattakeActivity above.
     */
    public static final String STREAM_LIVE_PWD_SETTING_ACTIVITY = "/stream/livepwdsettingactivity";        //直播间密码设置

    public static final String SETTING_ABOUT_HOST_INFO = "/setting/about/host/info";                       // 主播信息
    public static final String SETTING_FEED_BACK = "/setting/feed/back";                                   // 意见反馈
    public static final String SETTING_ABOUT_US = "/setting/about/us";                                     // 关于我们
    public static final String SETTING_BLACK_LIST = "/setting/black/list";                                 // 黑名单
    public static final String SETTING_DEBUG_TOOL = "/setting/debug/tool";                                 // 调试工具
    /**
     * setting appears both as the group and as the last segment.
     */
    public static final String SETTING_SYSTEM_SETTING = "/setting/system/setting";                         // 系统设置
    public static final String SETTING_PLAY_SETTING = "/setting/play/setting";                             // 播放设置
    public static final String SETTING_PUSH_SETTING = "/setting/push/setting";                             // 推送设置
    public static final String SETTING_LOG_UPLOAD = "/setting/log/upload";                                 // 日志上传
    public static final String SETTING_DIAGNOSTIC_NETWORK = "/setting/diagnostic/network";                 // 网络诊断


    /**
     * The /app/ routes share group app. This one ends in service, as do
     * APP_BROWSER_ACTIVITY_SERVICE and APP_LIFECYCLE_HANDLER_SERVICE.
     */
    public static final String APP_ANDROID_UTILS_SERVICE = "/app/android/utils/service";                   // AndroidUtils

    public static final String APP_PAGE_CLAUSE    = "/app/page/clause";                                    // 条款界面
    public static final String APP_LIVE_HYBRID  = "/app/live/hybrid";                                     // LiveHybridCompent
    public static final String APP_CLAW_MAIN  = "/app/claw/main";                                          // 抓娃娃MainActivity
    public static final String APP_HOR_LIVE  = "/app/hor/live";                                            // 横屏直播
    public static final String APP_FREE_FLOW    = "/app/free/flow";                                        // 免流量界面
    public static final String APP_SYSTEM_SPLASH   = "/app/system/splash";                                // 启动页
    public static final String APP_BROWSER_ACTIVITY_SERVICE  = "/app/browser/activity/service";           // 内置浏览，可返回App
    public static final String APP_LIFECYCLE_HANDLER_SERVICE  = "/app/lifecycle/handler/service";         // AppLifecycleHandler
    public static final String APP_WELCOME_GUIDE    = "/app/welcome/guide";                               // 欢迎引导页

    public static final String AWESOME_VOD_MANAGER    = "/awesome/vod/manager";                            // 回播列表界面
    public static final String AWESOME_OPEN_NOBLE    = "/awesome/open/noble";                              // 开通贵族
    public static final String AWESOME_MY_NOBLE    = "/awesome/my/noble";                                  // 我的贵族
    /**
     * Extends AWESOME_OPEN_NOBLE by /success, as a route of its own.
     */
    public static final String AWESOME_OPEN_NOBLE_SUCCESS    = "/awesome/open/noble/success";            // 开通贵族界面
    /**
     * my/medal/setting and my/medal below are distinct routes, and neither resolves to the other.
     */
    public static final String AWESOME_MY_MEDAL_SETTING    = "/awesome/my/medal/setting";                // 我的勋章设置
    public static final String AWESOME_MY_MEDAL    = "/awesome/my/medal";                                    // 我的勋章
    public static final String AWESOME_CONTRIBUTE    = "/awesome/contribute";                                // 贡献排行
    public static final String AWESOME_RANK    = "/awesome/rank";                                            // 排行榜
    public static final String AWESOME_SILENCED   = "/awesome/silenced";                                     // 禁言
    public static final String AWESOME_TAKE_TOPIC    = "/awesome/take/topic";                               // 选择话题
    public static final String AWESOME_TRANSIT    = "/awesome/transit";                                     // 路由中转
    /**
     * manage_list keeps its underscore, so a slash or camelCase spelling finds no route.
     */
    public static final String AWESOME_MANAGE_LIST    = "/awesome/manage_list";                              // 管理员列表
    public static final String LOGIN_PHONE_QUICK_ON    = "/login/phone/quick/on";                            // 快速登录
    /**
     * phonepwd is one segment, not phone/pwd, so this route does not share the phone/ prefix of
     * its neighbours.
     */
    public static final String LOGIN_PHONE_PWD_ON    = "/login/phonepwd/on";                                 // 手机号密码登录
    /**
     * onekey is one segment between phone and on.
     */
    public static final String LOGIN_PHONE_ONEKEY_ON    = "/login/phone/onekey/on";                                 // 一键登录
    /**
     * Shorter than the quick/on and onekey/on paths by one middle segment. ARouter matches the
     * whole string, so each of the three is its own route.
     */
    public static final String LOGIN_PHONE_ON    = "/login/phone/on";                                       // 登录
    /**
     * verifyCode is camelCase.
     */
    public static final String LOGIN_PHONE_VERIFY_CODE    = "/login/phone/verifyCode";                      // 验证码
    public static final String LOGIN_PHONE_REGISTER    = "/login/phone/register";                            // 注册
    public static final String LOGIN_RESET_PASSWORD  = "/login/reset/password";                            // 重设密码
    public static final String LOGIN_RESET_MOBILE  = "/login/reset/mobile";                                // 重设手机号
    public static final String LOGIN_FINDBACK_PASSWORD  = "/login/findback/password";                      // 找回密码
    public static final String LOGIN_COUNTRY_PHONE_CODE  = "/login/country/phonecode";                     // 国家手机号

    /**
     * verify_mobile uses an underscore, while LOGIN_VERIFY_MOBILE_SERVICE spells verify/mobile as
     * two segments, so the two are separate routes.
     */
    public static final String LOGIN_VERIFY_MOBILE  = "/login/verify_mobile";                              // 校验手机号
    /**
     * Shares its trailing note with LOGIN_USER_GENDER, but the paths differ in their last
     * segments, info/add against gender.
     */
    public static final String LOGIN_USER_INFO_ADD  = "/login/user/info/add";                              // 第三方登录补充信息
    public static final String LOGIN_USER_GENDER  = "/login/user/gender";                                  // 第三方登录补充信息
    public static final String LOGIN_JUMP_REWARD  = "/login/jump/reward";                                  // 登录奖励跳转
    public static final String LOGIN_VERIFY_MOBILE_SERVICE  = "/login/verify/mobile/service";              // 验证登录密码是否正确

    /**
     * tujiAvChatService is one camelCase segment in group avchat.
     */
    public static final String AVCHAT_TUJI_AV_CHAT_SERVICE  = "/avchat/tujiAvChatService";                 // 语音, 视频通话

    /**
     * The group is buyguard, followed by buy/guard as two segments.
     */
    public static final String BUYGUARD_BUY_GUARD  = "/buyguard/buy/guard";                                // 守护v2


    public static final String JUVENILE_SET_PASS  = "/juvenile/set/pass";                                  // 设置锁


    /**
     * A static nested holder with no instances or behaviour, referenced as
     * RouteTable.FriendSevenRoutes.FRIEND_SEVEN_MAKE_FRIEND_FRAGMENT_PAGE.
     */
    public static class FriendSevenRoutes{

        /**
         * The group friendSeven is a different string from friend, so this route does not join the
         * FriendRoutes group.
         */
        public static final String FRIEND_SEVEN_MAKE_FRIEND_FRAGMENT_PAGE      = "/friendSeven/makeFriendFragment/page";                                    // 首页

    }

    /**
     * A static nested holder for group friend, referenced as RouteTable.FriendRoutes plus the
     * constant name.
     */
    public static class FriendRoutes {
        public static final String FRIEND_SKILL_LIST_FRAGMENT = "/friend/skillListFragment";                       // 找靠谱列表

        /**
         * friendHomeFragment and friendHomeFragment/page below are two separate routes; the second
         * adds a page segment.
         */
        public static final String FRIEND_HOME_FRAGMENT       = "/friend/friendHomeFragment";                      // 首页

        /**
         * homeFragmentGuideDialogFragment is one segment and does not sit under
         * friendHomeFragment.
         */
        public static final String FRIEND_HOME_FRAGMENT_GUIDE_DIALOG_FRAGMENT   = "/friend/homeFragmentGuideDialogFragment";                                    // 首页引导dialog

        public static final String FRIEND_HOME_FRAGMENT_PAGE  = "/friend/friendHomeFragment/page";             // 首页

        public static final String FRIEND_FILTER              = "/friend/filter";                                  // 筛选条件列表界面

        /**
         * nearbyfragment is all lowercase, unlike the camelCase fragment segments above.
         */
        public static final String FRIEND_NEARBY_FRAGMENT     = "/friend/nearbyfragment";                          // 附近界面

        public static final String FRIEND_SETTING = "/friend/setting";                                             // 约起来首页配置

        public static final String FRIEND_COMMENTS            = "/friend/comments";                                // 评论主页

        /**
         * commentskeyboard is one segment, not comments/keyboard, so it is not a path under
         * /friend/comments.
         */
        public static final String FRIEND_COMMENTS_KEYBOARD   = "/friend/commentskeyboard";                        // 评论输入界面

        public static final String FRIEND_PHOTO_PREVIEW       = "/friend/photoPreview";                            // 图片预览

        public static final String FRIEND_ORDER_PAY           = "/friend/orderpay";                                // 订单支付

        /**
         * orderpaysuccess is its own segment, not orderpay with a /success suffix.
         */
        public static final String FRIEND_ORDER_PAY_SUCCESS   = "/friend/orderpaysuccess";                         // 订单支付成功

        public static final String FRIEND_PLACE_ORDER         = "/friend/placeorder";                              // 点加专家编辑界面,点击跳到专家主页下单

        /**
         * The skill routes from here down join their words into single lowercase segments, for
         * example skillpictureedit, and skilllist with three l's.
         */
        public static final String FRIEND_SKILL_UPLOAD_SUCCESS  = "/friend/skilluploadsuccess";                    // 上传资料成功

        public static final String FRIEND_SKILL_PICTURE_EDIT  = "/friend/skillpictureedit";                        // 游戏风采资料

        public static final String FRIEND_SKILL_DETAIL_EDIT     = "/friend/skilldetailedit";                       // 游戏配置资料

        public static final String FRIEND_SKILL_TRAIT_EDIT      = "/friend/skilltraitedit";                        // 上传资料编辑，包含上传头像

        public static final String FRIEND_SKILL_EDIT            = "/friend/skilledit";                             // 上传资料基本信息

        public static final String FRIEND_SKILL_LIST            = "/friend/skilllist";                             // 技能资料界面

        /**
         * myskill is a single lowercase segment.
         */
        public static final String FRIEND_MY_SKILL              = "/friend/myskill";                               // 游戏个人资料

    }
    /**
     * 导航
     *
     * @param path 路由路径
     */
    public static void navigate(String path) {
        // Opens the route with no extras, flags or callback. ARouter must already be initialised,
        // since ARouter.getInstance throws otherwise.
        ARouter.getInstance().build(path).navigation();
    }
}

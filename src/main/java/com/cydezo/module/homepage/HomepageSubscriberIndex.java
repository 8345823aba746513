/*
 * Gives EventBus a prebuilt lookup from subscriber classes in the homepage module to the handler
 * methods each declares, so registration can read this table instead of scanning each class by
 * reflection. The static block fills one shared map once, when the class is initialised, through
 * putInfo. After that the map is only read, by getSubscriberInfo, which EventBus calls for each
 * class it walks while registering a subscriber. Each entry names a handler method, the event type
 * it takes, the thread it runs on and, for one entry, stickiness. The names and parameter types
 * must match the real methods, because EventBus resolves them by name and parameter type at
 * registration.
 */
package com.cydezo.module.homepage;

import com.cydezo.biz.core.event.AllLiveEvent;
import com.cydezo.biz.core.event.FollowListEvent;
import com.cydezo.biz.core.event.FollowStatusEvent;
import com.cydezo.biz.core.event.HomepageMessageEvent;
import com.cydezo.biz.core.event.HomepageNoticeEvent;
import com.cydezo.biz.core.event.HomepageStatusEvent;
import com.cydezo.biz.core.event.HomepageUpdateEvent;
import com.cydezo.biz.core.event.ListPageEvent;
import com.cydezo.biz.core.event.LiveTabEvent;
import com.cydezo.biz.core.event.RecreationEvent;
import com.cydezo.biz.strategy.event.StrategyEvent;
import com.cydezo.module.homepage.event.BottomBarEvent;
import com.cydezo.module.homepage.event.IndexEvent;
import com.cydezo.module.homepage.event.IndexTabEvent;
import com.cydezo.module.homepage.event.ListRefreshEvent;
import com.cydezo.module.homepage.event.RecommendListEvent;
import com.cydezo.module.homepage.event.RecommendTabEvent;
import com.cydezo.module.homepage.event.RefreshEvent;
import com.cydezo.module.homepage.event.YoungModeCloseEvent;
import com.cydezo.module.homepage.event.YoungModeEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/** Subscriber index mapping each subscriber class of this module to its subscriber methods. */
public class HomepageSubscriberIndex implements org.greenrobot.eventbus.meta.SubscriberInfoIndex {

    /**
     * Keyed by subscriber class; the static block adds seventeen distinct classes, so no put
     * replaces an earlier entry, and nothing in this class writes to the map afterwards.
     */
    private static final Map<Class<?>, org.greenrobot.eventbus.meta.SubscriberInfo> SUBSCRIBER_INDEX;

    static {

        // A plain HashMap is enough because it is filled inside class initialisation, which the
        // JVM runs once and completes before any other thread can call getSubscriberInfo.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, org.greenrobot.eventbus.meta.SubscriberInfo>();

        // The true argument asks EventBus to also check superclasses of the subscriber. This
        // fragment receives HotSearchEvent through onHotSearchTextMessage rather than onMessage,
        // so renaming either method means editing its string here.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.recreation.fragment.CateSubConcreteFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", com.cydezo.biz_webview.event.WebViewEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onHotSearchTextMessage", com.cydezo.module.homepage.event.HotSearchEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", RefreshEvent.class, ThreadMode.MAIN),
        }));

        // Seven handlers on one class; the five onMessage entries differ only by event type, so
        // EventBus tells them apart by the declared parameter class.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.index.fragment.IndexFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", IndexEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", BottomBarEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", ListRefreshEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", IndexTabEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", com.cydezo.module.homepage.event.HomepageTabEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", RecreationEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", LiveTabEvent.class, ThreadMode.MAIN),
        }));

        // Subscribing to String means any String posted on the bus reaches this activity while it
        // is registered, and also reaches StringEventSubscriber below.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.activity.JuvenilePasswordActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", String.class, ThreadMode.MAIN),
        }));

        // Handles FollowStatusEvent, which HomepageActivity also subscribes to, so one post of
        // that event reaches both while both are registered.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.index.fragment.IndexFollowFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", FollowListEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", com.cydezo.module.homepage.event.HotSearchEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", RefreshEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", ListPageEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", FollowStatusEvent.class, ThreadMode.MAIN),
        }));

        // BottomBarEvent also goes to IndexFragment, so a single post updates both the bar widget
        // and that fragment.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.widget.HomepageBottomBar.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", BottomBarEvent.class, ThreadMode.MAIN),
        }));

        // Receives only RefreshEvent, which several other fragments in this table also handle.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.fragment.MakeFriendFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", RefreshEvent.class, ThreadMode.MAIN),
        }));

        // RecreationEvent is also handled by IndexFragment, HomepageActivity and
        // RecreationFragment.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.recreation.RecreationConcreteActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", RecreationEvent.class, ThreadMode.MAIN),
        }));

        // Uses the same onHotSearchTextMessage name as CateSubConcreteFragment, so both must keep
        // that exact method signature.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.fragment.FirstLevelFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onHotSearchTextMessage", com.cydezo.module.homepage.event.HotSearchEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", RefreshEvent.class, ThreadMode.MAIN),
        }));

        // Both entries use the name onMessage, distinguished only by the WebViewEvent and
        // RefreshEvent parameter types.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.recreation.fragment.RecreationRecommendFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", com.cydezo.biz_webview.event.WebViewEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", RefreshEvent.class, ThreadMode.MAIN),
        }));

        // YoungModeEvent is also handled by YoungModeLiveListActivity, so both activities react to
        // the same post.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.activity.YoungModeHintActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", YoungModeEvent.class, ThreadMode.MAIN),
        }));

        // A second String subscriber alongside JuvenilePasswordActivity.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.helper.StringEventSubscriber.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", String.class, ThreadMode.MAIN),
        }));

        // The first entry uses ThreadMode.BACKGROUND, so its handler runs off the main thread: on
        // a background thread when posted from the main thread, otherwise on the posting thread.
        // It must not touch views directly. FollowStatusEvent is listed twice, once for onMessage
        // and once for onEvent, so both methods run for each such post. The last entry uses the
        // five-argument form with priority 0 and sticky true, so on registration this activity
        // also receives the last sticky YoungModeCloseEvent posted, if there is one.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.activity.HomepageActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", com.cydezo.module.homepage.event.HomepageBackgroundEvent.class, ThreadMode.BACKGROUND),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", LiveTabEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", StrategyEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", AllLiveEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", HomepageMessageEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", FollowStatusEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", HomepageUpdateEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", com.cydezo.module.homepage.event.HomepageTabEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", RecreationEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", FollowStatusEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", HomepageStatusEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", HomepageNoticeEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", YoungModeCloseEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Same event type and method name as YoungModeHintActivity.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.activity.YoungModeLiveListActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", YoungModeEvent.class, ThreadMode.MAIN),
        }));

        // Reacts only to ListPageEvent, which IndexFollowFragment and AllLiveFragment also
        // receive.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.fragment.HomeH5Fragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", ListPageEvent.class, ThreadMode.MAIN),
        }));

        // Receives HotSearchEvent through onHotSearchEvent, a third method name for that event
        // type in this table, so searching for one name will not find every handler.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.fragment.AllLiveFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onHotSearchEvent", com.cydezo.module.homepage.event.HotSearchEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", LiveTabEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", AllLiveEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", RefreshEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", ListPageEvent.class, ThreadMode.MAIN),
        }));

        // Two tab-specific events plus the WebViewEvent and RefreshEvent types that other
        // fragments here also handle.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.index.fragment.RecommendTabFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", RecommendTabEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", RecommendListEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", com.cydezo.biz_webview.event.WebViewEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onMessage", RefreshEvent.class, ThreadMode.MAIN),
        }));

        // listRefreshEvent is the only handler here not named on or onMessage-style;
        // ListRefreshEvent also reaches IndexFragment through its onMessage.
        putInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.cydezo.module.homepage.recreation.fragment.RecreationFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("listRefreshEvent", ListRefreshEvent.class, ThreadMode.MAIN),
            new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", RecreationEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the entry by the class the info object reports, so an entry's key always matches its
     * own subscriber class.
     */
    private static void putInfo(org.greenrobot.eventbus.meta.SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for each class in a subscriber's hierarchy at registration; returning
     * null makes it fall back to reflection for that class.
     */
    @Override
    public org.greenrobot.eventbus.meta.SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class not added in the static block, such as a subscriber from another module, gets
        // null here.
        org.greenrobot.eventbus.meta.SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (null != info) {
            return info;
        } else {
            return null;
        }
    }
}

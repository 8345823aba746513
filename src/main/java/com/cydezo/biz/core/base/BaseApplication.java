package com.cydezo.biz.core.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.homepage.HomepageSubscriberIndex;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's Application: gives the rest of the app its context and starts the router.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static final EventBus TOP_EVENT_BUS = EventBus.builder().build();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ARouter.init(this);
        EventBus.builder().addIndex(new HomepageSubscriberIndex()).installDefaultEventBus();
    }

    public static Application getApplication() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static boolean isRelease() {
        return (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /** A second bus, apart from the default one, for the pages on top. */
    public static EventBus getTopEventBus() {
        return TOP_EVENT_BUS;
    }
}

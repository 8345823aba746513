package com.cydezo.biz.core.base;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The tests' Application. Robolectric makes a new Application for each test while ARouter keeps its
 * state in static fields, so ARouter is let to start again with each new Application, and so is the
 * default EventBus.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
            // The default EventBus may be installed once per process; each test's Application installs it anew.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

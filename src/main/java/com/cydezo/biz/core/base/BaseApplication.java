package com.cydezo.biz.core.base;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: gives the rest of the app its context.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Application getApplication() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}

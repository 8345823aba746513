/*
 * Sends one analytics event per call, with category "page", action "register" and the activity's
 * simple class name, e.g. "AddLoginUserInfoActivity", as extra.
 */
package com.cydezo.module.login.helper;

import android.app.Activity;

import tv.quanmin.analytics.DogCat;
import tv.quanmin.analytics.LogEventModel;

/**
 * Registers pages with the app's analytics.
 */
public class GioHelper {
    public static void register(Activity activity) {
        LogEventModel model = new LogEventModel();
        model.category = "page";
        model.action = "register";
        model.extra = activity.getClass().getSimpleName();
        DogCat.getInstance().trackByEvent(model);
    }
}

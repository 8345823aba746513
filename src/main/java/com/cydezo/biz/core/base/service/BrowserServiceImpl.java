/*
 * Opens a URL in the app that handles ACTION_VIEW for it, as an ARouter service registered at its
 * route path; init does nothing.
 */
package com.cydezo.biz.core.base.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Opens a URL in the device's browser (ACTION_VIEW).
 */
@Route(path = "/app/browser/activity/service")
public class BrowserServiceImpl implements BrowserService {
    @Override
    public void init(Context context) {
    }

    @Override
    public void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

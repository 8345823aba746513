/*
 * Sends intents as broadcasts through the application context, with setPackage limiting delivery
 * to receivers in this app's package; the action-only form wraps the action in an Intent.
 */
package com.sh.mk.mkchat.boradcast;

import android.content.Context;
import android.content.Intent;

import com.cydezo.biz.core.base.BaseApplication;

/**
 * Sends the app's broadcasts, to the app itself only.
 */
public class BroadcastUtils {
    public static void send(String action) {
        send(new Intent(action));
    }

    public static void send(Intent intent) {
        Context context = BaseApplication.getContext();
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}

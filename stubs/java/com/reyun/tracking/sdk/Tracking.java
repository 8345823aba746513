package com.reyun.tracking.sdk;

import android.content.Context;

/**
 * Stand-in for the Reyun tracking SDK (an ad/analytics service, not rebuilt): it does nothing.
 */
public class Tracking {
    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void exitSdk() {
    }
}

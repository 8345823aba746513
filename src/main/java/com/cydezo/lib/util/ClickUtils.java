package com.cydezo.lib.util;

import android.os.SystemClock;

/**
 * Guards against double taps.
 */
public class ClickUtils {
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(500);
    }

    /** True when the previous click was less than the interval ago; otherwise this click is recorded. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}

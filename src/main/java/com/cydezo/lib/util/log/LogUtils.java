package com.cydezo.lib.util.log;

import android.util.Log;

/**
 * Debug logging: the tag, then every argument joined by spaces.
 */
public class LogUtils {
    public static void log(String tag, Object... args) {
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(arg);
        }
        Log.d(tag, sb.toString());
    }

    public static void log(Throwable t) {
        Log.e("LogUtils", String.valueOf(t), t);
    }
}

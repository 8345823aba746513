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

    /** The message, then the arguments, as log(tag, args...) writes them. */
    public static void log(String tag, String msg, Object... args) {
        Object[] all = new Object[args.length + 1];
        all[0] = msg;
        System.arraycopy(args, 0, all, 1, args.length);
        log(tag, all);
    }

    public static void log(Throwable t) {
        Log.e("LogUtils", String.valueOf(t), t);
    }
}

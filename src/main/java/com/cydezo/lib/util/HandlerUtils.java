/*
 * Posts and cancels tasks on one main-thread Handler; removeCallbacks cancels only a task passed
 * as the same Runnable instance that was posted.
 */
package com.cydezo.lib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread.
 */
public class HandlerUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        HANDLER.removeCallbacks(task);
    }
}

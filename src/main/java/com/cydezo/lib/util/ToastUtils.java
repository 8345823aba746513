/*
 * Shows short toasts from a message or a string resource, using the application context when none
 * is given. Every overload ends in show(Context, String), which moves to the main thread when
 * needed.
 */
package com.cydezo.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cydezo.biz.core.base.BaseApplication;

/**
 * Short toasts, callable from any thread (shown on the main thread).
 */
public class ToastUtils {
    public static void show(String msg) {
        show(BaseApplication.getContext(), msg);
    }

    public static void show(int resId) {
        show(BaseApplication.getContext(), resId);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String msg) {
        // Off the main thread the same call is posted to the main looper and runs again there,
        // where this check passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(context, msg));
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

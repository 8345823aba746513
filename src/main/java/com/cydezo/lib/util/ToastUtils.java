package com.cydezo.lib.util;

import android.content.Context;
import android.widget.Toast;

import com.cydezo.biz.core.base.BaseApplication;

/**
 * Short toasts.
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
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

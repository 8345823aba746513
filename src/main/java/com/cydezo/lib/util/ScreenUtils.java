/*
 * Reads the screen width and status bar height from the system resources, and sets the status bar
 * icon shade and color of an activity's window; both setters do nothing for a null activity.
 */
package com.cydezo.lib.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

/**
 * Screen sizes and the status bar.
 */
public class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // The id is 0 when the platform has no such dimension, and the height then falls back to
        // 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Dark status bar icons on a light background, or light ones. */
    public static void setStatusBarDark(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; any other system UI flags already on
        // the decor view are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}

package com.cydezo.lib.util;

import android.app.Activity;
import android.provider.Settings;

/**
 * Screen brightness on the 0-255 scale.
 */
public class BrightnessUtils {
    /** The window's own brightness, or the system's when the window follows the system. */
    public static float getScreenBrightness(Activity activity) {
        float window = activity.getWindow().getAttributes().screenBrightness;
        if (window >= 0) {
            return window * 255f;
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }
}

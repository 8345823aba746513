/*
 * Converts dp to pixels with the system density, rounded: 10dp at density 2.75 gives 28.
 */
package com.cydezo.lib.util;

import android.content.res.Resources;

/**
 * Unit conversions.
 */
public class DensityUtils {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

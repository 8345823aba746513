package com.cydezo.lib.util;

/**
 * Phone number display.
 */
public class MobileUtils {
    /** Hides the middle four digits of an 11-digit number: 13800000000 gives 138****0000. */
    public static String mask(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}

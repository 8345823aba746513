package com.cydezo.lib.util;

import java.util.regex.Pattern;

/**
 * Input checks by regular expression.
 */
public class RegexUtils {
    /** A mainland mobile number: 11 digits starting with 1 and a digit from 3 to 9. */
    private static final String MOBILE = "^1[3-9]\\d{9}$";

    /** Whether the whole input matches the pattern; an empty pattern or input never matches. */
    public static boolean matches(String regex, CharSequence input) {
        if (regex == null || regex.isEmpty() || input == null) {
            return false;
        }
        return Pattern.matches(regex, input);
    }

    public static boolean isMobile(CharSequence input) {
        return matches(MOBILE, input);
    }
}

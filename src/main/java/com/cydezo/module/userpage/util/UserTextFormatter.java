package com.cydezo.module.userpage.util;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.module.userpage.R;

import la.shanggou.live.models.User;

/**
 * Display texts of user fields.
 */
public class UserTextFormatter {
    private static final int[] EMOTIONS = {R.string.EMOTION0, R.string.EMOTION1, R.string.EMOTION2, R.string.EMOTION3, R.string.EMOTION4};

    /** The label of user.emotion (0..4); "" for any other value. */
    public static String getEmotionText(User user) {
        if (user == null || user.emotion < 0 || user.emotion >= EMOTIONS.length) {
            return "";
        }
        return BaseApplication.getContext().getString(EMOTIONS[user.emotion]);
    }
}

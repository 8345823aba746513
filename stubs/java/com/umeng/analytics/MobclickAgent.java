package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK (an analytics service, not rebuilt): it does nothing.
 */
public class MobclickAgent {
    public static void onKillProcess(Context context) {
    }
}

/*
 * Holds the single floating view and its WindowManager; dismiss removes the view only when both
 * are set, then clears both, so a second dismiss does nothing.
 */
package com.cydezo.biz.floatwindow;

import android.view.View;
import android.view.WindowManager;

/**
 * The floating player window; dismiss() removes it when one is shown.
 */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();
    private View floatView;
    private WindowManager windowManager;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
        if (floatView != null && windowManager != null) {
            windowManager.removeView(floatView);
        }
        floatView = null;
        windowManager = null;
    }
}

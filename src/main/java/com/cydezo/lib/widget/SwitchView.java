/*
 * Holds an on/off state, mirrors it in the view's activated state and redraws on each change.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch.
 */
public class SwitchView extends View {
    private boolean opened;

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        // Drawables that depend on the activated state follow the switch.
        setActivated(opened);
        invalidate();
    }
}

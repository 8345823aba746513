package com.cydezo.module.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydezo.module.homepage.event.BottomBarEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen's bottom bar; it receives the events HomepageSubscriberIndex lists for it.
 */
public class HomepageBottomBar extends LinearLayout {
    public HomepageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BottomBarEvent event) {
    }
}

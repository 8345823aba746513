package com.cydezo.module.homepage.helper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives the String events HomepageSubscriberIndex lists for it.
 */
public class StringEventSubscriber {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
    }
}

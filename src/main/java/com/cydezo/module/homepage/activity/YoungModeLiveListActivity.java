package com.cydezo.module.homepage.activity;

import com.cydezo.module.homepage.event.YoungModeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.quanmin.arch.BaseCleanActivity;

/**
 * A screen of the home module; it receives the events HomepageSubscriberIndex lists for it.
 */
public class YoungModeLiveListActivity extends BaseCleanActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(YoungModeEvent event) {
    }
}

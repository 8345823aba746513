package com.cydezo.module.homepage.recreation;

import com.cydezo.biz.core.event.RecreationEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.quanmin.arch.BaseCleanActivity;

/**
 * A screen of the home module; it receives the events HomepageSubscriberIndex lists for it.
 */
public class RecreationConcreteActivity extends BaseCleanActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecreationEvent event) {
    }
}

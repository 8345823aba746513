/*
 * Declares seven main-thread EventBus handlers with empty bodies, for index, bottom-bar,
 * list-refresh, index-tab, homepage-tab, recreation and live-tab events. HomepageTabEvent,
 * RecreationEvent and LiveTabEvent also have handlers in HomepageActivity. There, HomepageTabEvent
 * shows the first page, while here it changes nothing. Handlers are selected by parameter type,
 * not by the onMessage or onEvent name.
 */
package com.cydezo.module.homepage.index.fragment;

import androidx.fragment.app.Fragment;

import com.cydezo.biz.core.event.LiveTabEvent;
import com.cydezo.biz.core.event.RecreationEvent;
import com.cydezo.module.homepage.event.BottomBarEvent;
import com.cydezo.module.homepage.event.HomepageTabEvent;
import com.cydezo.module.homepage.event.IndexEvent;
import com.cydezo.module.homepage.event.IndexTabEvent;
import com.cydezo.module.homepage.event.ListRefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page of the home screen; it receives the events HomepageSubscriberIndex lists for it.
 */
public class IndexFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(IndexEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BottomBarEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ListRefreshEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(IndexTabEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HomepageTabEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecreationEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveTabEvent event) {
    }
}

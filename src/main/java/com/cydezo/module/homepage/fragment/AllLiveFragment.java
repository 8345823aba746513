/*
 * Declares main-thread EventBus handlers for HotSearchEvent, LiveTabEvent, AllLiveEvent,
 * RefreshEvent and ListPageEvent, each with an empty body, so a delivered event changes nothing.
 * EventBus picks the handler by parameter type, so the shared method names do not clash.
 * LiveTabEvent and AllLiveEvent also reach HomepageActivity when both are registered.
 */
package com.cydezo.module.homepage.fragment;

import androidx.fragment.app.Fragment;

import com.cydezo.biz.core.event.AllLiveEvent;
import com.cydezo.biz.core.event.ListPageEvent;
import com.cydezo.biz.core.event.LiveTabEvent;
import com.cydezo.module.homepage.event.HotSearchEvent;
import com.cydezo.module.homepage.event.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page of the home screen; it receives the events HomepageSubscriberIndex lists for it.
 */
public class AllLiveFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotSearchEvent(HotSearchEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveTabEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AllLiveEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ListPageEvent event) {
    }
}

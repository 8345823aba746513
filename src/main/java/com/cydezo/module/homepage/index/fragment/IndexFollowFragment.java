/*
 * Declares five main-thread EventBus handlers, for follow-list, hot-search, refresh, list-page and
 * follow-status events, all with empty bodies. Each is chosen by its parameter type despite the
 * shared name onMessage. FollowStatusEvent also has a handler in HomepageActivity, so a posted
 * event reaches both while both are registered.
 */
package com.cydezo.module.homepage.index.fragment;

import androidx.fragment.app.Fragment;

import com.cydezo.biz.core.event.FollowListEvent;
import com.cydezo.biz.core.event.FollowStatusEvent;
import com.cydezo.biz.core.event.ListPageEvent;
import com.cydezo.module.homepage.event.HotSearchEvent;
import com.cydezo.module.homepage.event.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page of the home screen; it receives the events HomepageSubscriberIndex lists for it.
 */
public class IndexFollowFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FollowListEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HotSearchEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ListPageEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FollowStatusEvent event) {
    }
}

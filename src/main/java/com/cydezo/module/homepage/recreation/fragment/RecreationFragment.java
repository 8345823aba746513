package com.cydezo.module.homepage.recreation.fragment;

import androidx.fragment.app.Fragment;

import com.cydezo.biz.core.event.RecreationEvent;
import com.cydezo.module.homepage.event.ListRefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page of the home screen; it receives the events HomepageSubscriberIndex lists for it.
 */
public class RecreationFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void listRefreshEvent(ListRefreshEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecreationEvent event) {
    }
}

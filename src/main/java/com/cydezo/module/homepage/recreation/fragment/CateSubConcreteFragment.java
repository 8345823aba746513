/*
 * Declares three main-thread EventBus handlers with empty bodies, for WebViewEvent, HotSearchEvent
 * and RefreshEvent. They are selected by parameter type, so a delivered event reaches the matching
 * method and changes nothing.
 */
package com.cydezo.module.homepage.recreation.fragment;

import androidx.fragment.app.Fragment;

import com.cydezo.biz_webview.event.WebViewEvent;
import com.cydezo.module.homepage.event.HotSearchEvent;
import com.cydezo.module.homepage.event.RefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page of the home screen; it receives the events HomepageSubscriberIndex lists for it.
 */
public class CateSubConcreteFragment extends Fragment {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(WebViewEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotSearchTextMessage(HotSearchEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RefreshEvent event) {
    }
}

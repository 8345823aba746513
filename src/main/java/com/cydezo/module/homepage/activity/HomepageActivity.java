/*
 * Hosts three pages in one container and switches among them with the bottom tabs by showing one
 * page and hiding the rest. PAGES and TABS are parallel arrays: index i pairs a page route with
 * its tab. initView builds or restores every page before showPage(0) runs, and showPage keeps the
 * visible page, the selected tab and current in step. The activity registers itself with EventBus
 * in initView; only HomepageTabEvent and the sticky YoungModeCloseEvent handlers act, and the rest
 * have empty bodies.
 */
package com.cydezo.module.homepage.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.biz.core.event.AllLiveEvent;
import com.cydezo.biz.core.event.FollowStatusEvent;
import com.cydezo.biz.core.event.HomepageMessageEvent;
import com.cydezo.biz.core.event.HomepageNoticeEvent;
import com.cydezo.biz.core.event.HomepageStatusEvent;
import com.cydezo.biz.core.event.HomepageUpdateEvent;
import com.cydezo.biz.core.event.LiveTabEvent;
import com.cydezo.biz.core.event.RecreationEvent;
import com.cydezo.biz.strategy.event.StrategyEvent;
import com.cydezo.biz.strategy.route.RouteTable;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.event.HomepageBackgroundEvent;
import com.cydezo.module.homepage.event.HomepageTabEvent;
import com.cydezo.module.homepage.event.YoungModeCloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen, reached through xindongjisu://mobile.app/homepage/all: it hosts the home pages, the
 * make-friend page first, the play-chant page and the friend home page, switched by the tabs at the bottom.
 */
public class HomepageActivity extends BaseCommActivity<BasePresenter<HomepageActivity>> {
    /** The routes of the pages, in the order of their tabs. */
    private static final String[] PAGES = {RouteTable.FriendSevenRoutes.FRIEND_SEVEN_MAKE_FRIEND_FRAGMENT_PAGE,
            RouteTable.HOMEPAGE_TO_HOME_PLAY_CHANT, RouteTable.FriendRoutes.FRIEND_HOME_FRAGMENT};
    /**
     * Must list exactly as many ids as PAGES has routes, because initView and showPage loop over
     * PAGES or pages and index TABS with the same i.
     */
    private static final int[] TABS = {R.id.tv_tab_make_friend, R.id.tv_tab_play_chant, R.id.tv_tab_friend_home};
    private final Fragment[] pages = new Fragment[PAGES.length];
    /**
     * Starts at -1, which matches no index, so the first showPage(0) is never skipped by the early
     * return.
     */
    private int current = -1;
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept before super.onCreate runs, so initView sees it even if it is called from within
        // that call.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_activity_homepage;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < PAGES.length; i++) {
            // After a restart the manager has brought the pages back under their tags.
            pages[i] = savedState == null ? null : manager.findFragmentByTag(PAGES[i]);
            if (pages[i] == null) {
                pages[i] = (Fragment) ARouter.getInstance().build(PAGES[i]).navigation();
                transaction.add(R.id.fl_homepage_container, pages[i], PAGES[i]);
            }
            // Every page is hidden here, restored ones too, so showPage can decide which single
            // page is visible.
            transaction.hide(pages[i]);
            findView(TABS[i]).setOnClickListener(this);
        }
        // Added hidden first, so that showing a page tells it through onHiddenChanged(false).
        transaction.commitNow();
        // Runs after commitNow, so every page is already added when show and hide are applied to
        // it.
        showPage(0);
    }

    @Override
    protected void onViewClick(View v) {
        // Only the view ids listed in TABS switch pages; any other clicked view does nothing here.
        for (int i = 0; i < TABS.length; i++) {
            if (v.getId() == TABS[i]) {
                showPage(i);
            }
        }
    }

    private void showPage(int index) {
        // Tapping the tab that is already shown, or a repeated HomepageTabEvent, does no work.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == index) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
            // Only the shown page's tab is selected. For example, with current 0 and tab 2 tapped,
            // pages 0 and 1 are hidden, page 2 is shown, and only tab 2 is selected.
            findView(TABS[i]).setSelected(i == index);
        }
        // State loss is allowed because an event can call this method after the activity's state
        // has been saved, and a plain commit would throw there.
        transaction.commitAllowingStateLoss();
        current = index;
    }

    /** Opens the start-live page. */
    public void openLive() {
        ARouter.getInstance().build(RouteTable.STREAM_CHAT_CHAT_TAKE_ACTIVITY).navigation(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(HomepageBackgroundEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveTabEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StrategyEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(AllLiveEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HomepageMessageEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(FollowStatusEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HomepageUpdateEvent event) {
    }

    /** The home tab is asked for: the first page is shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HomepageTabEvent event) {
        showPage(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecreationEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowStatusEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(HomepageStatusEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomepageNoticeEvent event) {
    }

    /** Young mode was closed while home was away; the sticky event is taken so that it is handled once. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 0)
    public void onEvent(YoungModeCloseEvent event) {
        // Removing the sticky event means an activity that registers later does not receive it
        // again.
        EventBus.getDefault().removeStickyEvent(event);
    }
}

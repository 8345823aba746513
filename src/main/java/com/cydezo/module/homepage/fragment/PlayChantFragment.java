/*
 * Hosts an H5 page for the 玩呗 tab below a 48dp top bar and logs paired view and exit analytics
 * events. initView places the bar near the status bar and adds the H5 fragment into its container
 * unless the fragment manager already holds one there. viewLogged records whether a view event is
 * open: showing the tab logs a view and sets it, and hiding logs an exit and clears it. onPause
 * logs an exit while a view is open and marks pausedWhileViewing. onResume makes a new log_uuid
 * and logs a fresh view when both flags are set.
 */
package com.cydezo.module.homepage.fragment;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.fragment.BaseCleanFragment;
import com.cydezo.biz.strategy.url.WebUrls;
import com.cydezo.lib.util.DensityUtils;
import com.cydezo.lib.util.ScreenUtils;
import com.cydezo.lib.util.UuidUtils;
import com.cydezo.module.homepage.R;
import com.cydezo.biz.core.util.UrlUtils;

import base.app.user.session.PkTextUtils;

import tv.quanmin.analytics.DogCat;
import tv.quanmin.analytics.LogEventModel;

/**
 * 玩呗
 */
@Route(path = "/homepage/to/home/play/chant")
public class PlayChantFragment extends BaseCleanFragment {

    private Fragment h5Fragment;
    /**
     * True between a logged view event and the exit that closes it on hide.
     */
    private boolean viewLogged = false;
    /**
     * Set by onPause while a view is open, so onResume knows to log the view again.
     */
    private boolean pausedWhileViewing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.module_homepage_fragment_play_chant;
    }

    @Override
    protected void initView() {
        LinearLayout linearLayout = rootView.findViewById(R.id.ll_play_chant_top);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(48));
        // The bar sits 10dp higher than the status bar's bottom edge; with a 24dp status bar the
        // top margin is 14dp.
        params.topMargin = ScreenUtils.getStatusBarHeight()-DensityUtils.dp2px(10);
        linearLayout.setLayoutParams(params);
        // Added once with no tag, into view_container_play_chant. After a restart the manager has
        // brought the page back into that container, and that one is kept.
        h5Fragment = getFragmentManager().findFragmentById(R.id.view_container_play_chant);
        if (h5Fragment == null) {
            h5Fragment = (Fragment) ARouter.getInstance()
                    .build("/homepage/to/home/h5")
                    .withBoolean("h5_fragment_needheader", false)
                    .withString("title","玩呗")
                    .withString("web", UrlUtils.appendParams(WebUrls.PLAY_CHANT_URL, PkTextUtils.getParam()))
                    .navigation();
            // Added and shown in one transaction; commitAllowingStateLoss avoids the exception
            // when the state is already saved.
            getFragmentManager().beginTransaction().add(R.id.view_container_play_chant, h5Fragment).show(h5Fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the tab is shown, the H5 page is told it is visible; the page is cast to
        // HomeH5Fragment.
        if (h5Fragment != null && !hidden) {
            ((HomeH5Fragment) h5Fragment).onVisible();
        }
        // The flag is cleared even when the fragment is not added, so an exit is never logged
        // twice.
        if (hidden && viewLogged) {
            viewLogged = false;
            if (isAdded()) {
                LogEventModel logEventModel = new LogEventModel();
                logEventModel.new_flag = 1;
                logEventModel.action = "exit";
                logEventModel.verify = "16000_030";
                logEventModel.block = "wan_bei";
                logEventModel.zone = "base";
                logEventModel.carrier = "wan_bei";
                logEventModel.uuid = log_uuid;
                logEventModel.evid = 16000;
                logEventModel.type = "s";
                logEventModel.evname = "wan_bei";
                DogCat.getInstance().trackByEvent(logEventModel);
            }
        } else if (!hidden && !viewLogged) {
            // Set before the isAdded check, so repeated shows log the view once.
            viewLogged = true;
            if (isAdded()) {
                LogEventModel logEventModel = new LogEventModel();
                logEventModel.new_flag = 1;
                logEventModel.action = "view";
                logEventModel.verify = "16000_029";
                logEventModel.block = "wan_bei";
                logEventModel.zone = "base";
                logEventModel.carrier = "wan_bei";
                logEventModel.uuid = log_uuid;
                logEventModel.evid = 16000;
                logEventModel.type = "s";
                logEventModel.evname = "wan_bei";
                DogCat.getInstance().trackByEvent(logEventModel);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // viewLogged stays true here, so hiding after a pause still logs an exit and onResume can
        // log the view again.
        if (viewLogged) {
            pausedWhileViewing = true;
            if (isAdded()) {
                LogEventModel logEventModel = new LogEventModel();
                logEventModel.new_flag = 1;
                logEventModel.action = "exit";
                logEventModel.verify = "16000_030";
                logEventModel.block = "wan_bei";
                logEventModel.zone = "base";
                logEventModel.carrier = "wan_bei";
                logEventModel.uuid = log_uuid;
                logEventModel.evid = 16000;
                logEventModel.type = "s";
                logEventModel.evname = "wan_bei";
                DogCat.getInstance().trackByEvent(logEventModel);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new uuid on each resume, so events after resuming carry a different uuid from those
        // before the pause.
        log_uuid = UuidUtils.randomUuid();
        if (pausedWhileViewing && viewLogged) {
            if (isAdded()) {
                LogEventModel logEventModel = new LogEventModel();
                logEventModel.new_flag = 1;
                logEventModel.action = "view";
                logEventModel.verify = "16000_029";
                logEventModel.block = "wan_bei";
                logEventModel.zone = "base";
                logEventModel.carrier = "wan_bei";
                logEventModel.uuid = log_uuid;
                logEventModel.evid = 16000;
                logEventModel.type = "s";
                logEventModel.evname = "wan_bei";
                DogCat.getInstance().trackByEvent(logEventModel);
            }
        }
    }
}

/*
 * Lets a user pick a gender and submit it. Tapping the boy or girl layout stores 1 or 0 in gender,
 * highlights that choice, dims the other and enables the confirm button. Confirm checks the
 * network and that a choice exists before calling presenter.submitGender, and getGender exposes
 * the same value through GenderView. The back key never closes the page; a second press within 2
 * seconds logs an exit event, shuts down several SDKs and ends with DogCat's exitApp.
 */
package com.cydezo.module.login.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.floatwindow.FloatWindowManager;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.lib.util.ToastUtils;
import com.cydezo.module.login.R;
import com.cydezo.module.login.presenter.UserGenderPresenter;
import com.cydezo.module.login.view.GenderView;
import com.reyun.tracking.sdk.Tracking;
import com.umeng.analytics.MobclickAgent;

import base.app.user.session.PkTextUtils;
import debug.tools.monitor.DebugMonitor;
import la.shanggou.live.models.User;

import tv.danmaku.ijk.media.widget.MediaPlayerWrapper;
import tv.quanmin.analytics.DogCat;
import tv.quanmin.analytics.LogEventModel;

@Route(path = "/login/user/gender")
public class UserGenderActivity extends BaseCommActivity<UserGenderPresenter> implements GenderView {

    private User user;

    private LinearLayout rootLayout;
    private RelativeLayout girlLayout;
    private RelativeLayout boyLayout;
    private TextView girlNameText;
    private TextView boyNameText;
    private ImageView girlSelectIcon;
    private ImageView boySelectIcon;
    private Button confirmButton;

    /**
     * -1 means no choice yet, 1 boy and 0 girl; once set, it is never reset to -1.
     */
    private int gender = -1;
    /**
     * Time of the last back press that showed the toast; because it starts at 0, the first press
     * always shows it.
     */
    private long lastBackTime;

    @Override
    protected int getLayoutId() {
        return R.layout.module_login_activity_gender;
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.ll_root);
        girlLayout = findViewById(R.id.ll_gender_girl_layout);
        boyLayout = findViewById(R.id.ll_gender_boy_layout);
        girlNameText = findViewById(R.id.tv_gender_girl_name);
        boyNameText = findViewById(R.id.tv_gender_boy_name);
        confirmButton = findViewById(R.id.btn_gender_confirm);
        girlSelectIcon = findViewById(R.id.iv_gender_girl_select);
        boySelectIcon = findViewById(R.id.iv_gender_boy_select);

        rootLayout.setOnClickListener(this);
        // The two gender layouts call onViewClick directly through method references.
        girlLayout.setOnClickListener(this::onViewClick);
        boyLayout.setOnClickListener(this::onViewClick);
        confirmButton.setOnClickListener(this);
        // Confirm starts dimmed to 0.2 alpha and unclickable; choosing either gender restores full
        // alpha and clicks.
        confirmButton.setAlpha(0.2f);
        confirmButton.setClickable(false);
        user = PkTextUtils.getUser();
    }

    @Override
    public void onCloseClick() {
        closePage();
    }

    /**
     * Back never calls super, so the back key can't leave the page; it goes through exitApp
     * instead.
     */
    @Override
    public void onBackPressed() {
        exitApp();
    }

    // 两次返回间隔在2秒内则退出应用
    private void exitApp() {
        long ctime = System.currentTimeMillis();
        // Example: presses at 10000 and 11500 ms differ by 1500, which is not over 2000, so the
        // second press exits; a press at 12500 instead leaves a gap of 2500, shows the toast again
        // and restarts the window.
        if (ctime - lastBackTime > 2000) {
            showToast(getString(R.string.click_again_exit));
            lastBackTime = ctime;
        } else {
            // The exit path records two tracking events, the second describing a leave action from
            // this screen.
            DogCat.getInstance().trackById(2760);
            LogEventModel logEventModel = new LogEventModel();
            logEventModel.type = "s";
            logEventModel.evid = 12000;
            logEventModel.evname = "huoyue_statis";
            logEventModel.new_flag = 1;
            logEventModel.zone = "app";
            logEventModel.carrier = "app_icon";
            logEventModel.action = "leave";
            logEventModel.extra = "userGender";
            logEventModel.block = "app";
            logEventModel.verify = "app_03";
            DogCat.getInstance().trackByEvent(logEventModel);
            // It then releases media players, stops the debug monitor outside release builds,
            // shuts down tracking, dismisses the float window, drops a cached preference and
            // notifies analytics, and DogCat's exitApp runs last.
            MediaPlayerWrapper.releaseAll();
            if (!BaseApplication.isRelease()) {
                DebugMonitor.stop();
            }
            Tracking.exitSdk();
            FloatWindowManager.getInstance().dismiss();
            PreferenceCache.getDefault().remove("recommend_data_timeout_refresh");
            MobclickAgent.onKillProcess(this);
            DogCat.getInstance().exitApp();
        }
    }

    @Override
    protected void onViewClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_gender_confirm) {
            if (!checkNetwork()) {
                return;
            }
            // Guards against a confirm with no choice made.
            if (gender == -1) {
                ToastUtils.show("请选择性别信息");
                return;
            }
            presenter.submitGender(gender);
        } else if (id == R.id.ll_gender_boy_layout) {
            // Selecting boy stores 1 and restyles both layouts so only boy appears chosen.
            gender = 1;
            boyLayout.setBackgroundResource(R.mipmap.module_login_gender_select);
            boyNameText.setTextColor(Color.parseColor("#FF222222"));
            boyNameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            boySelectIcon.setVisibility(View.VISIBLE);
            // The other layout gets a fully transparent background and grey normal-weight text.
            girlLayout.setBackgroundColor(Color.parseColor("#00000000"));
            girlNameText.setTextColor(Color.parseColor("#FFBBBBBB"));
            girlNameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            girlSelectIcon.setVisibility(View.GONE);
            confirmButton.setAlpha(1f);
            confirmButton.setClickable(true);
        } else if (id == R.id.ll_gender_girl_layout) {
            girlLayout.setBackgroundResource(R.mipmap.module_login_gender_select);
            girlNameText.setTextColor(Color.parseColor("#FF222222"));
            girlNameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            girlSelectIcon.setVisibility(View.VISIBLE);
            boyLayout.setBackgroundColor(Color.parseColor("#00000000"));
            boyNameText.setTextColor(Color.parseColor("#FFBBBBBB"));
            boyNameText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            boySelectIcon.setVisibility(View.GONE);
            confirmButton.setAlpha(1f);
            confirmButton.setClickable(true);
            // Girl stores 0, set after the restyle.
            gender = 0;
        }
    }

    /**
     * 检查网络
     */
    private boolean checkNetwork() {
        // Shows the unavailable-network toast and returns false when offline.
        boolean isAvailable = NetworkUtils.isConnected(getApplicationContext());
        if (!isAvailable) {
            ToastUtils.show(this, R.string.toast_net_unavailable);
            return false;
        }
        return true;
    }

    @Override
    public int getGender() {
        // Returns -1 until a gender layout is tapped.
        return gender;
    }
}

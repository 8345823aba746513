/*
 * Runs the launch splash screen. It first checks for a restarted launch, then shows a one-time
 * agreement dialog and asks for the phone-state permission. After that it loads remote config and
 * a splash ad, then hands off to the home screen. The normal path runs initView, the agreement
 * dialogs, loadHomeConfig, loadSplashAds, showAdImage and startCountdown, and ends in goToHome or
 * exitApp. A 3000 ms timeoutTask and the timedOut flag are shared by the network callbacks, so a
 * response that arrives after the timer fires is ignored. goToHome cancels both the countdown and
 * the timer, so neither of them can start a second hand-off.
 */
package com.sh.mk.mkchat.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.page.PageMarker;
import com.cydezo.biz.core.report.ErrorReporter;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.floatwindow.FloatWindowManager;
import com.cydezo.biz.strategy.AgreementUrls;
import com.cydezo.biz.strategy.StrategyApi;
import com.cydezo.biz.strategy.config.AppConfigHolder;
import com.cydezo.biz.widget.AgreementDialogHelper;
import com.cydezo.lib.image.ImageLoadCallback;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.HandlerUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PreferenceCache;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.log.LogUtils;
import com.cydezo.lib.util.thread.ThreadPoolManager;
import com.cydezo.module.login.helper.GioHelper;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.sh.mk.mkchat.R;
import com.sh.mk.mkchat.model.MultiDataModel;
import com.sh.mk.mkchat.model.SplashAdsModelNew;
import com.sh.mk.mkchat.model.bean.HekafeiGroupBean;
import com.sh.mk.mkchat.presenter.PushNoticeObserver;
import com.sh.mk.mkchat.presenter.SplashPresenter;
import com.sh.mk.mkchat.ui.widgets.qmvideo.QMAdsVideoView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import la.shanggou.live.http.ApiInterfaceAds;

import tv.danmaku.ijk.media.widget.MediaPlayerWrapper;
import tv.quanmin.analytics.DogCat;
import tv.quanmin.analytics.LogEventModel;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.model.BaseResponse;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.api.impl.model.GeneralUdataResponse;
import tv.quanmin.api.impl.observer.ApiObserver;
import tv.quanmin.api.impl.query.QueryBuilder;
import tv.quanmin.arch.BaseViewModel;

/**
 * Registered under a router path, so other screens can reach it by path rather than by class. The
 * presenter type parameter is supplied to the base activity.
 */
@Route(path = "/app/system/splash")
public class SplashAdsActivity extends BaseCommActivity<SplashPresenter> implements PageMarker {
    private LinearLayout countdownLayout;
    private ImageView logoImage;
    private TextView countdownText;
    private QMAdsVideoView adVideoView;
    /**
     * Set only by timeoutTask. Once it is true, both callbacks of the splash-ad request return at
     * once, because goToHome has already run.
     */
    private boolean timedOut = false;
    private SplashAdsModelNew splashModel;
    /**
     * The first entry of the ad list. It stays null until an ad response with a non-empty list
     * arrives, and ad clicks are ignored while it is null.
     */
    private SplashAdsModelNew.ListBean adItem;
    private ImageView adImage;
    /**
     * Null until the first countdown starts, which is why disposeCountdown checks for null before
     * disposing.
     */
    private io.reactivex.disposables.Disposable countdownDisposable;
    private final String tag = SplashAdsActivity.class.getSimpleName();
    private ImageView voiceButton; //voice button

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_ads;
    }

    @Override
    protected void initView() {
        adImage = findView(R.id.iv_ads);
        logoImage = findView(R.id.iv_logo);
        countdownText = findView(R.id.tv_count);  //倒计时
        countdownLayout = findView(R.id.ll_count);
        adVideoView = findView(R.id.video_ads);  //视频
        voiceButton = findView(R.id.iv_voice);

        // Every clickable view uses this activity as its listener, and the clicks are then told
        // apart by view id in onViewClick.
        countdownText.setOnClickListener(this);
        adImage.setOnClickListener(this);
        countdownLayout.setOnClickListener(this);
        adVideoView.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        adVideoView.setPlayAudioStream(false);  //默认视频静音播放


        // The click listeners above are still registered when this returns early; only the dialog
        // and the network flow are skipped.
        if (finishIfRestarted()) return;
        // The stored flag is written only when the user accepts in one of the two agreement
        // dialogs. Until then, every launch stops at the dialog and no config or ad request is
        // made.
        if (!PreferenceCache.getDefault().getBoolean("has_user_agreement_tip")) {
            showAgreementTip();
        } else {
            // The permission result is not checked. Whether it is granted or denied, the flow goes
            // on: config and ads load when online, and the app goes straight home when offline.
            getRxPermissions().request(Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
                if (NetworkUtils.isConnected(getContext())) {
                    loadHomeConfig();
                } else {
                    goToHome();
                }
            });
        }
    }

    /**
     * The flag is checked again here because this method is public, so it can be called from
     * outside initView. If the user has already agreed, it does nothing.
     */
    public void showAgreementTip() {
        if (!PreferenceCache.getDefault().getBoolean("has_user_agreement_tip")) {
            AgreementDialogHelper.showAgreementTip(getActivity(),
                    new AgreementDialogHelper.OnAgreementTipClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.tv_agreement_2) {
                                ARouter.getInstance().build("/h5/common/webview")
                                        .withString("title", "不止心动极速版隐私政策")
                                        .withString("web", AgreementUrls.getPrivacyPolicyUrl(getActivity()))
                                        .withBoolean("shareable", false)
                                        .navigation();
                            } else if (view.getId() == R.id.tv_agreement_1) {
                                ARouter.getInstance().build("/h5/common/webview")
                                        .withString("title", "不止心动极速版服务协议")
                                        .withString("web", AgreementUrls.getServiceAgreementUrl(getActivity()))
                                        .withBoolean("shareable", false)
                                        .withBoolean("local_agreement", true)
                                        .navigation();

                            } else if (view.getId() == R.id.btn_neg) {
                                // Declining the first dialog does not exit. It opens a second
                                // confirmation dialog, and only declining that one closes the app.
                                showAgreementDialog();
                            } else if (view.getId() == R.id.btn_ok) {
                                // The flag is stored before the permission request, so later
                                // launches skip both dialogs even if this one is interrupted.
                                PreferenceCache.getDefault().put("has_user_agreement_tip", true);
                                getRxPermissions().request(Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
                                    if (NetworkUtils.isConnected(getContext())) {
                                        loadHomeConfig();
                                    } else {
                                        goToHome();
                                    }
                                });

                            }
                        }
                    });
        }
    }

    /**
     * The second, final dialog. Its two link callbacks open the same web pages as the first
     * dialog. Its negative button runs exitApp, and its positive button repeats the accept path of
     * the first dialog.
     */
    private void showAgreementDialog() {
        AgreementDialogHelper.showAgreementConfirm(
                getActivity(),
                new AgreementDialogHelper.OnAgreementConfirmListener() {
                    @Override
                    public void onServiceAgreementClick() {
                        ARouter.getInstance().build("/h5/common/webview")
                                .withString("title", "不止心动极速版服务协议")
                                .withString("web", AgreementUrls.getServiceAgreementUrl(getActivity()))
                                .withBoolean("shareable", false)
                                .withBoolean("local_agreement", true)
                                .navigation();
                    }

                    @Override
                    public void onPrivacyPolicyClick() {
                        ARouter.getInstance().build("/h5/common/webview")
                                .withString("title", "不止心动极速版隐私政策")
                                .withString("web", AgreementUrls.getPrivacyPolicyUrl(getActivity()))
                                .withBoolean("shareable", false)
                                .navigation();

                    }

                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.btn_neg) {
                            exitApp();
                        } else if (view.getId() == R.id.btn_ok) {
                            PreferenceCache.getDefault().put("has_user_agreement_tip", true);
                            getRxPermissions().request(Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
                                if (NetworkUtils.isConnected(getContext())) {
                                    loadHomeConfig();
                                } else {
                                    goToHome();
                                }
                            });
                        }
                    }
                });
    }


    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ads:
            case R.id.video_ads:
                // The image and the video share this branch. Before any ad has loaded, a click
                // does nothing and no click event is logged.
                if (adItem == null) {
                    return;
                }
                LogEventModel adClickLog = new LogEventModel();
                adClickLog.action = "click";
                adClickLog.category = "boot";
                adClickLog.evtvalue = "ad";
                adClickLog.evtname = "点击广告链接";
                DogCat.getInstance().trackByEvent(adClickLog);

                // Home is started before the ad target is opened, so the ad's page opens on top of
                // home. When the user leaves that page, they return to home instead of the splash.
                goToHome();
                openAdTarget();
                break;
            case R.id.iv_voice:  //管理大声
                // The sound toggle only switches the audio stream and the icon. The video starts
                // muted because of the setting in initView.
                if (adVideoView.isMuted()) { //静音播放时，点击后，大声播放
                    adVideoView.setPlayAudioStream(true);
                    voiceButton.setImageResource(R.drawable.voice_on);
                } else {             //大声播放时，点击后，静音播放
                    adVideoView.setPlayAudioStream(false);
                    voiceButton.setImageResource(R.drawable.voice_off);
                }
                break;
            case R.id.ll_count:     //点击跳过按钮
            case R.id.tv_count:
                // Skip takes the same route as the end of the countdown, and goToHome disposes the
                // countdown so that it does not navigate a second time.
                goToHome();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBarForDevice();
        GioHelper.register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is disposed here so that its completion cannot call goToHome after the
        // activity is gone.
        disposeCountdown();
        ThreadPoolManager.getInstance().shutdown();
        ThreadPoolManager.getInstance().cancelAll();
        // The null check covers a destroy that happens before initView assigned the view.
        if(adVideoView != null){
            adVideoView.releasePlayer();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogEventModel log = new LogEventModel();
        log.category = "page";
        log.action = "leave";
        DogCat.getInstance().trackByEvent(log);

        if(adVideoView != null) {
            // The ad video is paused while the screen is hidden, for example while the ad's target
            // page is shown above it.
            adVideoView.pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first one, so returning to this screen logs the event
        // again.
        trackSplashClick();

        GDTAction.logAction("START_APP");
    }

    /**
     * 退出APP
     */
    private void exitApp() {
        LogEventModel logEventModel = new LogEventModel();
        logEventModel.type = "s";
        logEventModel.evid = 12000;
        logEventModel.evname = "huoyue_statis";
        logEventModel.new_flag = 1;
        logEventModel.zone = "app";
        logEventModel.carrier = "app_icon";
        logEventModel.action = "leave";
        logEventModel.extra = "homepage";
        logEventModel.block = "app";
        logEventModel.verify = "app_03";
        DogCat.getInstance().trackByEvent(logEventModel);

        // Teardown runs in order: media players, the debug monitor (only in non-release builds),
        // the tracking SDK, the floating window, a cached preference key and analytics. Only the
        // tracking shutdown is wrapped, so an exception there does not stop the steps after it.
        MediaPlayerWrapper.releaseAll();
        if (!BaseApplication.isRelease()) {
            debug.tools.monitor.DebugMonitor.stop();
        }

        try {
            Tracking.exitSdk();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FloatWindowManager.getInstance().dismiss();

        PreferenceCache.getDefault().remove("recommend_data_timeout_refresh");
        MobclickAgent.onKillProcess(this);
        DogCat.getInstance().exitApp();

        SharedPreferences sharedPreferences = getSharedPreferences("local_record", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        // commit writes synchronously, so the cleared local_record preferences are on disk before
        // finish is called.
        editor.commit();
        finish();
    }

    private boolean finishIfRestarted() {
        PreferenceCache.getNamedInstance("Constant").getBoolean("first_open", false);
        // The system sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when an existing task is brought forward.
        // In that case the splash finishes at once instead of running its flow a second time over
        // the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * Requests the splash ad with an argument of 2. Every outcome other than a usable ad list
     * leads home, unless the timeout has already taken over.
     */
    private void loadSplashAds() {
        ApiClient.create(ApiInterfaceAds.class)
                .getSplashAds(2)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())  //observeOn指定的是它之后的操作所在的线程。如果多次调用此方法，则每次调用之下新的操作符都在上一次调用的线程上执行
                .subscribe(new ApiObserver<GeneralResponse<SplashAdsModelNew>>(BaseViewModel.get(this)) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse generalResponse) {
                        if (timedOut) return;

                        // A missing data object and an empty or null list both go straight home,
                        // without waiting for the timer.
                        if (generalResponse.getData() == null) {
                            goToHome();
                            return;
                        }

                        splashModel = (SplashAdsModelNew) generalResponse.getData();
                        if (splashModel == null || splashModel.getList() == null || splashModel.getList().size() <= 0) {
                            goToHome();
                        } else {
                            adItem = splashModel.getList().get(0);
                            //显示图片
                            voiceButton.setVisibility(View.GONE);
                            HandlerUtils.removeCallbacks(timeoutTask);  //成功来，取消默认跳转
                            adImage.setVisibility(View.VISIBLE);
                            // The 3000 ms timer was cancelled just above. From here on, navigation
                            // depends on the image load: a failure goes home, and a success starts
                            // the countdown.
                            showAdImage();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (timedOut) return;
                        goToHome();
                    }
                });
    }

    /**
     * intervalRange emits the values 0 to seconds-1, one per second, starting at once. The label
     * shows seconds minus the value, so with 5 it shows 5, 4, 3, 2, 1. The sequence completes
     * right after the last value, and completion or an error both call goToHome.
     */
    private void startCountdown(final int seconds) {
        countdownDisposable = io.reactivex.Flowable.intervalRange(0, seconds, 0, 1, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())  //observeOn指定的是它之后的操作所在的线程。如果多次调用此方法，则每次调用之下新的操作符都在上一次调用的线程上执行
                .doOnNext(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        String time = (seconds - tick) + "";
                        countdownText.setText(time);
                        // The skip area is made visible on the first value, so it appears only
                        // once the ad image has loaded.
                        countdownLayout.setVisibility(View.VISIBLE);
                    }
                })
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        goToHome();
                    }
                })
                .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        goToHome();
                    }
                })
                .subscribe();
    }

    /**
     * Posted by loadHomeConfig and removed by goToHome, by a successful ad response, or by
     * handlePushNotice. If it runs, it marks the request as timed out and goes home.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;  //默认跳转
            goToHome();
        }
    };

    private void disposeCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    /**
     * Called from the countdown, skip, ad click, timeout and failure paths. The first two steps
     * cancel the other triggers, so that a countdown or timeout still pending cannot start a
     * second hand-off.
     */
    private void goToHome() {
        disposeCountdown();
        HandlerUtils.removeCallbacks(timeoutTask);
        initTracking();

        // In young mode the deep link below is skipped. The splash finishes only when the route is
        // lost; on arrival it stays below the young-mode screen.
        if (PreferenceCache.getDefault().getBoolean("young_is_open", false)) {
            ARouter.getInstance().build("/homepage/young/mode/liveList").navigation(this, new com.alibaba.android.arouter.facade.callback.NavigationCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                }

                @Override
                public void onFound(Postcard postcard) {
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                }

                @Override
                public void onLost(Postcard postcard) {
                    finish();
                }
            });
            return;
        }

        //活动启动
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // The launch extras are copied unchanged onto the home intent. intoType defaults to 0, and
        // a missing string extra is forwarded as null.
        int intoType = getIntent().getIntExtra("intoType", 0);
        String webUrl = getIntent().getStringExtra("webUrl");
        String webTitle = getIntent().getStringExtra("webTitle");
        String roomId = getIntent().getStringExtra("roomId");
        String uid = getIntent().getStringExtra("uid");

        intent.putExtra("intoType", intoType);
        intent.putExtra("roomId", roomId);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("webTitle", webTitle);
        intent.putExtra("uid", uid);

        intent.setData(Uri.parse("xindongjisu://mobile.app/homepage/all"));

        // If no activity matches the deep link, nothing is started and the splash stays open;
        // finish runs only after startActivity succeeds.
        if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                LogUtils.log("activityTask", getTaskId());
                startActivity(intent);
                finish();
            } catch (ActivityNotFoundException e) {
                LogUtils.log(e);
            }
        }
    }

    //显示广告，展示5秒，最后去home
    private void showAdImage() {
        LogEventModel exposureLog = new LogEventModel();
        exposureLog.category = "img";
        exposureLog.action = "exposure";
        // The exposure URL ends with the ad's picture address, so each event records which image
        // was shown.
        exposureLog.url = getString(R.string.url_boot_ads) + "?bootType=ads&bootContent=" + adItem.getPic();
        DogCat.getInstance().trackByEvent(exposureLog);

        ImageLoader.loadBitmap(this, adItem.getPic(), new ImageLoadCallback<Bitmap>() {
            @Override
            public void onLoadFailed() {
                // If the picture cannot be loaded, the app goes home at once, because the timeout
                // was already cancelled when the ad response arrived.
                goToHome();
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                adImage.setImageBitmap(bitmap);
                adImage.setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.VISIBLE);

                // A time of 0 means no duration was sent and falls back to 5 seconds. A time of 3
                // would show 3, 2, 1.
                int time = adItem.getTime() == 0 ? 5 : adItem.getTime();
                startCountdown(time);
            }
        });
    }

    private void initTracking() {
        Tracking.initWithKeyAndChannelId(BaseApplication.getApplication(), "YOUR_REYUN_APP_KEY", "_default_");
        Tracking.setDebugMode(true);
    }

    //打开广告的跳转目标
    private void openAdTarget() {
        // From the click handler adItem is never null here, because that handler returns first;
        // this branch only matters for other callers.
        if (adItem == null) {
            goToHome();
        } else {
            try {
                // Mode 0 opens nothing more, so an ad click then only goes home. Mode 1 opens the
                // link in the web view. Mode 2 opens the live room when live_status is 2 and the
                // user page otherwise. Any other mode also opens nothing.
                if (adItem.getJump_mode() == 0) {
                    return;
                } else if (adItem.getJump_mode() == 1) {  //跳到h5页面
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "")
                            .withString("web", UrlUtils.appendParams(adItem.getLink(), null))
                            .withBoolean("shareable", true)
                            .navigation();
                } else if (adItem.getJump_mode() == 2 && adItem.getLive_status() == 2) {//直播页面
                    try {
                        // The uid is passed on as a string room id, so no number is parsed on this
                        // branch.
                        ARouter.getInstance().build("/awesome/transit")
                                .withString("roomId", "" + adItem.getUid())
                                .navigation();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (adItem.getJump_mode() == 2 && adItem.getLive_status() != 2) {  //跳到个人主页
                    try {
                        // The uid must parse as an int. For a value such as "12a", parseInt
                        // throws, the exception is caught and printed, and the user stays on home.
                        ARouter.getInstance()
                                .build("/userpage/user/page")
                                .withInt("UserPageActivity:uid", Integer.parseInt(adItem.getUid()))
                                .withBoolean("UserPageActivity:isShowing", false)
                                .navigation();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void doNothing() {
    }

    //处理推送消息
    private void handlePushNotice() {
        // A notice object stored under the key intent_umeng_notify_model opens its own target
        // screen. The timer is then cancelled so that the timeout does not also navigate home.
        Bundle bundle = getStartIntent().getExtras();//接收传递过来的Bundle数据
        if (bundle != null) {
            PushNoticeObserver observer = (PushNoticeObserver) bundle.get("intent_umeng_notify_model");//获取Bundle中缓存的消息
            if (observer != null) {
                observer.startActFrom(getActivity());
                HandlerUtils.removeCallbacks(timeoutTask);//取消默认跳转
            }
        }
    }

    //记录用户点击行为
    private void trackSplashClick() {
        LogEventModel logEventModel = new LogEventModel();
        logEventModel.type = "s";
        logEventModel.evid = 12000;
        logEventModel.evname = "huoyue_statis";
        logEventModel.new_flag = 1;
        logEventModel.zone = "app";
        logEventModel.carrier = "app_icon";
        logEventModel.action = "click";
        logEventModel.extra = "splashads";
        logEventModel.block = "app";
        logEventModel.verify = "app_01";
        DogCat.getInstance().trackByEvent(logEventModel);
    }

    @SuppressLint({"MissingPermission", "CheckResult"})
    private void collectDeviceIds() {
        // The phone identifiers are read only when the permission is granted. When it is denied,
        // the identifiers given to the event tracker stay as they were.
        getRxPermissions().request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (granted) {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        String deviceId = tm.getDeviceId();
                        String imsi = tm.getSubscriberId();
                        DogCat.getInstance()
                                .setIMSI(imsi)
                                .setIMEI(deviceId);
                    }
                });
    }


    private void loadHomeConfig() {

        // Arms a 3000 ms fallback before the request starts. Only a successful response with a
        // non-empty hekafei group list goes on to the ad step below. An empty group, a null group or a
        // failure leaves navigation to this fallback.
        HandlerUtils.postDelayed(timeoutTask, 3000L);

        Map<String, String> param = new QueryBuilder()
                .withDefaults(true)
                .add("jiaoyou_hekafei_group")
                .add("review_video")
                .build();
        ApiClient.create(StrategyApi.class)
                .getMultiData(param)
                .retry(2)/*重试机制*/
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<GeneralUdataResponse<MultiDataModel>>(BaseViewModel.get((FragmentActivity) getActivity())) {
                    @Override
                    public void onSuccess(@NonNull GeneralUdataResponse<MultiDataModel> response) {
                        // Review videos are stored before the group list is checked, so they are
                        // kept even when the group list is empty.
                        MultiDataModel model = response.data;
                        if (model.review_video != null) {
                            AppConfigHolder.getDefault().reviewVideos = model.review_video.getData();
                        }

                        BaseResponse<List<HekafeiGroupBean>> baseResponse = model.hekafeiGroup;
                        if (baseResponse != null) {
                            try {
                                List<HekafeiGroupBean> hekafeiGroups = baseResponse.getData();
                                if (hekafeiGroups == null || hekafeiGroups.isEmpty()) {
                                    return;
                                }
                                // Entries are indexed by key_word; if two entries share a key
                                // word, the later one replaces the earlier.
                                Map<String, HekafeiGroupBean> hekafeiGroupMap = new HashMap<>(10);
                                for (int i = 0; i < hekafeiGroups.size(); i++) {
                                    hekafeiGroupMap.put(hekafeiGroups.get(i).key_word, hekafeiGroups.get(i));
                                }

                                HekafeiGroupBean haveALook = hekafeiGroupMap.get("have_a_look");
                                if (haveALook != null) {
                                    // A flag is true only when its value compares equal to "1";
                                    // any other value, or a missing entry, stores false.
                                    AppConfigHolder.getDefault().haveALook = StringUtils.isEqual("1", haveALook.value);
                                } else {
                                    AppConfigHolder.getDefault().haveALook = false;
                                }

                                HekafeiGroupBean haveNearby = hekafeiGroupMap.get("nearby_people");
                                if (haveNearby != null) {
                                    AppConfigHolder.getDefault().nearbyPeople = StringUtils.isEqual("1", haveNearby.value);
                                } else {
                                    AppConfigHolder.getDefault().nearbyPeople = false;
                                }
                                //月杯主播推荐
                                HekafeiGroupBean yuebeiRecommend = hekafeiGroupMap.get("yuebei_recommend");
                                if (yuebeiRecommend != null) {
                                    AppConfigHolder.getDefault().yuebeiRecommend = StringUtils.isEqual("1", yuebeiRecommend.value);
                                } else {
                                    AppConfigHolder.getDefault().yuebeiRecommend = false;
                                }
                                // Reached only after all three flags are written, so the ad step
                                // and then the home screen read the updated config.
                                loadSplashAds();

                            } catch (Exception ex) {
                                // An exception while the flags are parsed is only printed. The ad
                                // request is then skipped, and the 3000 ms timer still sends the
                                // user home.
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Only reports the failure with code 9010; navigation is left to the
                        // pending timer.
                        ErrorReporter.getInstance().report(9010, "首页启动获取配置", "HomePagePresenter $ getData() $ getMultiData() ", e);
                    }
                });
    }


}

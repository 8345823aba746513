/*
 * Base screen that sets up each subclass in a fixed order. onCreate injects the route's extras
 * with ARouter and sets getLayoutId(). It then creates the presenter named by the type argument
 * given to BaseCommActivity and attaches the screen to it. Next it registers a receiver for four
 * broadcast actions, and only then does it call initView(). Clicks reach onViewClick through
 * onClick, and onDestroy undoes the receiver, the presenter, any default EventBus registration and
 * the handler's pending work.
 */
package com.cydezo.biz.core.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.presenter.BasePresenter;
import com.cydezo.lib.util.UuidUtils;
import com.sh.mk.mkchat.boradcast.BroadcastListener;
import com.sh.mk.mkchat.boradcast.ListBroadCastReceiver;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import tv.quanmin.arch.BaseCleanActivity;

/**
 * The base of the app's screens: it injects the route's extras, sets the layout, creates the presenter P
 * and attaches itself as its view, then calls initView(). It is the click listener of its views and
 * receives the app's login broadcasts.
 */
public abstract class BaseCommActivity<P extends BasePresenter> extends BaseCleanActivity implements View.OnClickListener, BroadcastListener {
    /**
     * Null when no concrete presenter class is given as the type argument.
     */
    protected P presenter;
    protected String uuid = UuidUtils.randomUuid();
    private Handler handler;
    private RxPermissions rxPermissions;
    private ListBroadCastReceiver receiver;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void onViewClick(View v) {
    }

    /**
     * Order matters: extras, layout, presenter and receiver are all in place before initView().
     * This lets a subclass's initView() read injected fields, find views and use the presenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(getLayoutId());
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        receiver = ListBroadCastReceiver.create(this, this)
                .addAction("BROAD_ACTION_GT_CLOSE_DIALOG_LOADING")
                .addAction("BROAD_ACTION_CHANGE_PHOTO")
                .addAction("BROAD_ACTION_LOGIN")
                .addAction("BROAD_ACTION_SET_PASSWORD_SUC");
        receiver.register();
        initView();
    }

    /**
     * Walks up from the runtime class to the class declared as extending BaseCommActivity<X>, then
     * instantiates X through its no-argument constructor. For example, if A extends B and B
     * extends BaseCommActivity<SomePresenter>, A is passed over and B yields a new SomePresenter.
     * A type variable as the argument, or a chain with no parameterized BaseCommActivity, gives
     * null. A constructor that fails becomes an IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private P createPresenter() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseCommActivity.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (!(arg instanceof Class)) {
                    return null;
                }
                try {
                    return (P) ((Class<?>) arg).newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create the presenter " + arg, e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        receiver.unregister();
        if (presenter != null) {
            presenter.detachView();
        }
        // Covers subclasses that registered themselves on the default bus, so the bus stops
        // holding this screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (handler != null) {
            // Removes every pending runnable and message, so nothing posted through getHandler()
            // runs after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
    }

    /**
     * T is taken from the caller's assignment. A view of another type fails with a
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /** longToast: whether the message stays long. */
    public void showToast(String msg, boolean longToast) {
        showToast(msg, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    public void closePage() {
        finish();
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    /**
     * Created on first use and bound to the main looper, so posted work runs on the UI thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }

    /** Whether the screen needs a signed-in user. */
    public boolean needsLoginCheck() {
        // Defaults to true; a screen that may be shown while signed out overrides it.
        return true;
    }

    public String getPageId() {
        return getClass().getSimpleName();
    }

    /** Dark status bar icons over the page's light top. */
    protected void setLightStatusBarForDevice() {
        View decor = getWindow().getDecorView();
        // ORs the flag in, so the other system UI flags that are already set stay.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** The intent that started this screen. */
    protected Intent getStartIntent() {
        return getIntent();
    }
}

package com.cydezo.biz.core.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cydezo.lib.util.UuidUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The base of the app's fragments: inflates getLayoutId() into rootView, then calls initView(). A cacheable
 * fragment keeps its rootView when its view is destroyed and shows it again without a new initView().
 */
public abstract class BaseCleanFragment extends Fragment {
    protected View rootView;
    /** Pairs the analytics events of one showing of the page. */
    protected String log_uuid = UuidUtils.randomUuid();
    private boolean cacheAble;

    protected abstract int getLayoutId();

    protected abstract void initView();

    public void setCacheAble(boolean cacheAble) {
        this.cacheAble = cacheAble;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (cacheAble && rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!cacheAble) {
            rootView = null;
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}

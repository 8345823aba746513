package com.sh.mk.mkchat.presenter;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

/**
 * A push notice that travels in the launch intent and opens the page it names.
 */
public class PushNoticeObserver implements Serializable {
    public String path;

    public void startActFrom(Activity activity) {
        ARouter.getInstance().build(path).navigation(activity);
    }
}

package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Stand-in for the Weibo sign-in SDK (a sign-in service, not served). Its web sign-in can't be had
 * here, so authorize reports a failure to the listener on the main thread.
 */
public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFailure(new WbConnectErrorMessage("auth_failed", "微博授权不可用")));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

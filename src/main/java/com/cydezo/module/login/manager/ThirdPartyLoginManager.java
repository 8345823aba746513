/*
 * Runs each other app's sign-in SDK and turns its answer into a server login. QQ and Weibo hand
 * back an id and token, which exchange sends to loginByThirdParty. A code 0 answer is applied by
 * handleLoginResult and then passed to the callback. Cancels, SDK errors, refused codes and
 * network errors all go through fail. The QQ listener and Weibo handler are kept on the single
 * instance so that onActivityResult can route the SDK screen's result back to them; each new
 * sign-in replaces the previous one's.
 */
package com.cydezo.module.login.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.event.LoadingEvent;
import com.cydezo.biz.core.util.WeChatHelper;
import com.cydezo.lib.util.ToastUtils;
import com.cydezo.module.login.ApiServiceSY;
import com.cydezo.module.login.R;
import com.sh.mk.mkchat.boradcast.BroadcastUtils;
import com.sh.mk.mkchat.model.LoginData;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

import base.app.user.session.PkTextUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.ApiException;
import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * Signs in through other apps (QQ, Weibo, WeChat) and applies login answers. A sign-in that ends
 * without a login hides the loading overlay (LoadingEvent) before the callback hears of it.
 */
public class ThirdPartyLoginManager {
    private static final ThirdPartyLoginManager INSTANCE = new ThirdPartyLoginManager();
    private static final String QQ_APP_ID = "mkchat_qq";

    /**
     * Replaced by every loginWithQQ call, so a QQ result reaches the callback of the latest QQ
     * attempt.
     */
    private IUiListener qqListener;
    private SsoHandler weiboHandler;

    public static ThirdPartyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Applies a successful login answer: the session and user are saved, the message is shown and the
     * login screens are told ("BROAD_ACTION_LOGIN"), so they close.
     */
    public static void handleLoginResult(GeneralResponse<LoginData> response, @StringRes int message) {
        // Anything but a code 0 answer with data is ignored silently, with no toast, save or
        // broadcast, so callers report failures themselves.
        if (response == null || response.code != 0 || response.data == null) {
            return;
        }
        // The session is cached and saved before the broadcast, so it is already in place when the
        // login screens hear of it.
        PkTextUtils.cacheLoginData(response.data);
        PkTextUtils.saveLoginData(response.data);
        String text = BaseApplication.getContext().getString(message);
        // An empty string resource only skips the toast; the broadcast is still sent.
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.show(text);
        }
        BroadcastUtils.send("BROAD_ACTION_LOGIN");
    }

    public void loginWithQQ(Activity activity, String scope, String state, LoginCallback<GeneralResponse<LoginData>> callback) {
        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The code takes the SDK's answer as a String array with the open id at index 0
                // and the access token at index 1.
                String[] openIdAndToken = (String[]) response;
                exchange("qq", openIdAndToken[0], openIdAndToken[1], callback);
            }

            @Override
            public void onError(UiError error) {
                // The SDK error becomes an exception carrying its code and text, e.g. code 100
                // with message "x" gives "QQ 100: x".
                fail(callback, new IllegalStateException("QQ " + error.errorCode + ": " + error.errorMessage));
            }

            @Override
            public void onCancel() {
                // A cancel reports a null error, which lets the callback tell it apart from a real
                // failure.
                fail(callback, null);
            }
        };
        // An empty scope asks for "all".
        Tencent.createInstance(QQ_APP_ID, activity).login(activity, TextUtils.isEmpty(scope) ? "all" : scope, qqListener);
    }

    public void loginWithWeibo(Activity activity, String scope, String state, LoginCallback<GeneralResponse<LoginData>> callback) {
        weiboHandler = new SsoHandler(activity);
        weiboHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                // Weibo's uid is sent to the server as the openid field.
                exchange("weibo", token.getUid(), token.getToken(), callback);
            }

            @Override
            public void cancel() {
                fail(callback, null);
            }

            @Override
            public void onFailure(WbConnectErrorMessage error) {
                fail(callback, new IllegalStateException("Weibo " + error.getErrorCode() + ": " + error.getErrorMessage()));
            }
        });
    }

    /** WeChat answers in its own activity of the app, which hands the code to the server. */
    public void loginWithWechat(Activity activity, String scope, String state, LoginCallback<GeneralResponse<LoginData>> callback) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = TextUtils.isEmpty(scope) ? "snsapi_userinfo" : scope;
        req.state = TextUtils.isEmpty(state) ? "mkchat_login" : state;
        // When sendReq returns false, the callback fails at once; otherwise this method never
        // calls the callback.
        if (!WeChatHelper.getApi(activity).sendReq(req)) {
            fail(callback, new IllegalStateException("WeChat is not installed"));
        }
    }

    /** The result of a sign-in screen of another app, for the SDK that started it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is offered to the Tencent SDK, and the Weibo handler only once a Weibo
        // login has created it.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        if (weiboHandler != null) {
            weiboHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void exchange(String platform, String openId, String token, LoginCallback<GeneralResponse<LoginData>> callback) {
        // The answer is handled on the main thread, where the toast, the loading event and the
        // callback run.
        ApiClient.create(ApiServiceSY.class).loginByThirdParty(platform, openId, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A refused answer becomes an ApiException with the server's code and message,
                    // so the callback sees it through onError like a network failure.
                    if (response.code != 0) {
                        fail(callback, new ApiException(response.code, response.message));
                        return;
                    }
                    // The login is applied before onSuccess, so the session is saved and the
                    // broadcast sent before the caller continues.
                    handleLoginResult(response, R.string.login_success);
                    callback.onSuccess(response);
                }, e -> fail(callback, e));
    }

    private static void fail(LoginCallback<GeneralResponse<LoginData>> callback, Throwable e) {
        // The loading overlay is hidden before the callback runs, for cancels as well as errors.
        EventBus.getDefault().post(new LoadingEvent(false));
        callback.onError(e);
    }
}

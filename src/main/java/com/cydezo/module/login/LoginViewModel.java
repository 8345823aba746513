/*
 * Wraps each login-screen request of ApiServiceSY so that its answer is delivered on the Android
 * main thread. Every public method asks ApiClient for the service through api(), calls one
 * endpoint and adds observeOn; subscribing is left to the caller. The two captcha-aware calls turn
 * their JSONObject into a plain form field through text(), so the service interface only deals in
 * strings.
 */
package com.cydezo.module.login;

import com.sh.mk.mkchat.model.LoginData;

import org.json.JSONObject;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import la.shanggou.live.models.User;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import tv.quanmin.api.impl.ApiClient;
import tv.quanmin.api.impl.model.GeneralResponse;
import tv.quanmin.arch.BaseViewModel;

/**
 * The login screens' requests, answered on the main thread; the presenters observe them with this
 * model as owner, so they end with the screen.
 */
public class LoginViewModel extends BaseViewModel {
    private static ApiServiceSY api() {
        return ApiClient.create(ApiServiceSY.class);
    }

    /** validateResult is the captcha's verification, sent along; null when the captcha is off. */
    public Observable<GeneralResponse<LoginData>> loginByPassword(String mobile, String password, JSONObject validateResult) {
        // observeOn moves only the delivery of the answer or error to the main thread; nothing is
        // sent until the returned Observable is subscribed.
        return api().loginByPassword(mobile, password, text(validateResult)).observeOn(AndroidSchedulers.mainThread());
    }

    /** validateResult as for loginByPassword. */
    public Observable<GeneralResponse<Object>> sendSmsCode(String mobile, String type, JSONObject validateResult) {
        return api().sendSmsCode(mobile, type, text(validateResult)).observeOn(AndroidSchedulers.mainThread());
    }

    private static String text(JSONObject json) {
        return json == null ? null : json.toString();
    }

    public Observable<GeneralResponse<Object>> resetPassword(String mobile, String code, String password) {
        return api().resetPassword(mobile, code, password).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<LoginData>> loginByPhone(String mobile, String code) {
        return api().loginByPhone(mobile, code).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<Object>> checkNickname(String nickname) {
        return api().checkNickname(nickname).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<User>> uploadAvatar(File file) {
        // The part is named "avatar" and carries the file's own name, and it is always declared as
        // image/png whatever the file holds.
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", file.getName(),
                RequestBody.create(MediaType.parse("image/png"), file));
        return api().uploadAvatar(part).observeOn(AndroidSchedulers.mainThread());
    }
}

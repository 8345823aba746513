package com.cydezo.module.login;

import com.sh.mk.mkchat.model.LoginData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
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

    public Observable<GeneralResponse<LoginData>> loginByPassword(String mobile, String password) {
        return api().loginByPassword(mobile, password).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<Object>> sendSmsCode(String mobile, String type) {
        return api().sendSmsCode(mobile, type).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeneralResponse<Object>> resetPassword(String mobile, String code, String password) {
        return api().resetPassword(mobile, code, password).observeOn(AndroidSchedulers.mainThread());
    }
}

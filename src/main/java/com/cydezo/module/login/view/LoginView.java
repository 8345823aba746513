package com.cydezo.module.login.view;

import com.sh.mk.mkchat.model.LoginData;

import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * The password login screen.
 */
public interface LoginView {
    String getName();

    String getPassword();

    /** A login answer; errorMsg is null when it succeeded. */
    void onLoginResult(GeneralResponse<LoginData> loginData, String errorMsg);

    void resetLoginState();

    void hideLoading();

    void showError(String message);
}

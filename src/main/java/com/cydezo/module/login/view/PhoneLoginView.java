package com.cydezo.module.login.view;

import com.sh.mk.mkchat.model.LoginData;

import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * The phone login and verify-code login screens.
 */
public interface PhoneLoginView {
    String getMobile();

    String getVerifyCode();

    String getName();

    String getPassword();

    /** 0 woman, 1 man, -1 none chosen. */
    int getGender();

    /** The SMS code was sent: the countdown starts. */
    void onCodeSent();

    /** The code could not be requested; get code is free again. */
    void onCodeRequestFailed();

    /** A request was refused with the message. */
    void showError(String msg);

    void showNickChecked();

    void showNickError(String msg);

    void onLoginSuccess(GeneralResponse<LoginData> response);

    /** The login waits for another step; leaving replays the stored answer. */
    void onBindRequired();
}

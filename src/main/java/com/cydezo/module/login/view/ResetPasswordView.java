package com.cydezo.module.login.view;

import android.app.Activity;

/**
 * The reset password screen.
 */
public interface ResetPasswordView {
    String getMobile();

    String getPassword();

    String getCode();

    /** The SMS code was sent to getMobile(). */
    void showCodeSent();

    /** The password was changed; a screen closes itself. */
    default void onPasswordReset() {
        if (this instanceof Activity) {
            ((Activity) this).finish();
        }
    }
}

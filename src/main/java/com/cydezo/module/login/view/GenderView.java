package com.cydezo.module.login.view;

/**
 * The gender screen.
 */
public interface GenderView {
    void onCloseClick();

    int getGender();
}

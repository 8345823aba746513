package com.cydezo.module.login.util;

import tv.quanmin.api.impl.ApiClient;

/**
 * The captcha steps on the app's server: API1 starts a challenge, API2 checks the solved one.
 */
public class LoginApiUrls {
    /** API1: the challenge for the captcha SDK. */
    public static String getCaptchaUrl() {
        return ApiClient.getBaseUrl() + "captcha/register";
    }

    /** API2: answers {"code":"-100"} when the session's challenge was solved. */
    public static String getValidateUrl() {
        return ApiClient.getBaseUrl() + "captcha/validate";
    }
}

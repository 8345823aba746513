package com.cydezo.biz.strategy;

import android.content.Context;

import tv.quanmin.api.impl.ApiClient;

/**
 * The addresses of the user agreements, served by the app's server.
 */
public class AgreementUrls {
    public static String getServiceAgreementUrl(Context context) {
        return ApiClient.getBaseUrl() + "agreement/service";
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return ApiClient.getBaseUrl() + "agreement/privacy";
    }
}

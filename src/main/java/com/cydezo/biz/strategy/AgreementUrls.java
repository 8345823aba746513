package com.cydezo.biz.strategy;

import android.content.Context;

/**
 * The addresses of the user agreements shown in the web view.
 */
public class AgreementUrls {
    private static final String ARTICLES = "http://www.site.example/articles/";

    public static String getServiceAgreementUrl(Context context) {
        return ARTICLES + "c8565a20-7b4e-11eb-beda-cfe1e52bf71d";
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return ARTICLES + "752d1120-7b50-11eb-beda-cfe1e52bf71d";
    }
}

package com.cydezo.biz.core.util;

import android.net.Uri;

import java.util.Map;

/**
 * URL helpers.
 */
public class UrlUtils {
    /** The URL with each parameter added to its query; no parameters leave it as it is. */
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}

package com.cydezo.biz.core.util;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Builds page addresses.
 */
public class UrlUtils {
    /** The url with the params added to its query, each encoded; the url as it is when there are none. */
    public static String appendParams(String url, @Nullable Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append(separator).append(Uri.encode(param.getKey())).append('=')
                    .append(Uri.encode(param.getValue() == null ? "" : param.getValue()));
            separator = '&';
        }
        return sb.toString();
    }
}

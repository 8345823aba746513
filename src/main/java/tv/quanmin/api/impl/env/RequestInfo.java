package tv.quanmin.api.impl.env;

import android.os.Build;

import tv.quanmin.api.impl.ApiClient;

/**
 * What the app's requests are sent with, for the log.
 */
public class RequestInfo {
    public String getSummary() {
        return "base_url=" + ApiClient.getBaseUrl() + " sdk=" + Build.VERSION.SDK_INT + " debug=" + ApiFlags.isDebugEnv();
    }
}

/*
 * Shows a toast for a failed request: the server's message for an ApiException, a fixed
 * network-error text otherwise.
 */
package tv.quanmin.api.impl;

import com.cydezo.lib.util.ToastUtils;

/**
 * Tells the user why a request failed.
 */
public class ApiErrorHandler {
    public static void handle(Throwable e) {
        ToastUtils.show(e instanceof ApiException ? e.getMessage() : "网络异常，请稍后重试");
    }

    /**
     * Shows the given string resource; e is not used.
     */
    public static void handle(Throwable e, int messageRes) {
        ToastUtils.show(messageRes);
    }
}

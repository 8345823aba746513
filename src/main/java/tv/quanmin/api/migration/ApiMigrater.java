package tv.quanmin.api.migration;

import com.cydezo.lib.util.log.LogUtils;

import tv.quanmin.api.impl.model.GeneralResponse;

/**
 * Checks answers of the API.
 */
public class ApiMigrater {
    private static final String TAG = "ApiMigrater";

    public static boolean isSuccess(GeneralResponse<?> response) {
        return response != null && response.code == 0;
    }

    /** Logs an answer whose code is not 0; the caller decides what to do with it. */
    public static void migrate(GeneralResponse<?> response) {
        if (!isSuccess(response)) {
            LogUtils.log(TAG, "code", response == null ? null : response.code, response == null ? null : response.message);
        }
    }
}

package tv.quanmin.api.impl.env;

import tv.quanmin.api.impl.ApiClient;

/**
 * Which API environment the app talks to.
 */
public class ApiFlags {
    /** A debug environment is one whose base URL (assets/api.properties "env") is marked "debug". */
    public static boolean isDebugEnv() {
        return "debug".equals(ApiClient.getProperty("env"));
    }
}

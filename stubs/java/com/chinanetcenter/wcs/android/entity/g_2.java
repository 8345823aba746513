package com.chinanetcenter.wcs.android.entity;

/**
 * Stand-in for the Wangsu cloud storage SDK's operation message (not served), under the name its callers
 * use: the HTTP status (-1 when none came) and the message of a failed upload.
 */
public class g_2 {
    private final int status;
    private final String message;

    public g_2(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "status=" + status + ", message=" + message;
    }
}

package com.chinanetcenter.wcs.android.entity;

/**
 * Stand-in for the Wangsu cloud storage SDK's operation message (not served): the HTTP status
 * (-1 when none came) and the message of a failed upload.
 */
public class OperationMessage {
    private final int status;
    private final String message;

    public OperationMessage(int status, String message) {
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

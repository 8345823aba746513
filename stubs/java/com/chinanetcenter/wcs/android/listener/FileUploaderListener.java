package com.chinanetcenter.wcs.android.listener;

import com.chinanetcenter.wcs.android.entity.OperationMessage;

import org.json.JSONObject;

/**
 * Stand-in for the Wangsu cloud storage SDK's upload listener (not served): onSuccess with
 * the HTTP status and the storage's JSON answer, or onFailure. Called on the main thread.
 */
public abstract class FileUploaderListener {
    public abstract void onSuccess(int status, JSONObject body);

    public abstract void onFailure(OperationMessage error);

    /** Bytes sent so far of the total. */
    public void onProgress(long written, long total) {
    }
}

package com.cydezo.biz.core.report;

import android.util.Log;

/**
 * Reports handled errors: each report goes to the log under the tag "ErrorReporter".
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(int code, String title, String detail) {
        report(code, title, detail, null);
    }

    public void report(int code, String title, String detail, Throwable t) {
        Log.e(TAG, code + " " + title + ": " + detail, t);
    }
}

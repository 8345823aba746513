package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Tencent QQ sign-in SDK (a sign-in service, not served). Signing in needs the QQ
 * app; when it is missing the listener gets the SDK's "not installed" error, as the real SDK reports
 * it, on the main thread.
 */
public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private final Context context;

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the QQ app's sign-in; its answer comes back through onActivityResultData. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (!isQQInstalled(context)) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null)));
            return ERROR_QQ_NOT_INSTALLED;
        }
        activity.startActivityForResult(new Intent("com.tencent.open.agent.AgentActivity")
                .setPackage("com.tencent.mobileqq").putExtra("scope", scope), 11101);
        return 0;
    }

    /** Hands the QQ app's answer (extras "openid", "access_token") to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != 11101 || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else {
            listener.onComplete(new String[]{data.getStringExtra("openid"), data.getStringExtra("access_token")});
        }
        return true;
    }
}

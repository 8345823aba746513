package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat open SDK's factory (a sign-in service, not served): the API answers from
 * whether the WeChat app is installed, and hands a sign-in request to it.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        final Context app = context.getApplicationContext();
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    app.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                app.startActivity(new Intent("com.tencent.mm.opensdk.AUTH").setPackage("com.tencent.mm")
                        .putExtra("scope", req.scope).putExtra("state", req.state)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}

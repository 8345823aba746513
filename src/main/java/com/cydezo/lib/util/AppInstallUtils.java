/*
 * Checks installation by asking the application's PackageManager for the package's info: found
 * means installed, NameNotFoundException means not; isQQInstalled applies this to QQ's package
 * name.
 */
package com.cydezo.lib.util;

import android.content.pm.PackageManager;

import com.cydezo.biz.core.base.BaseApplication;

/**
 * Whether other apps are installed.
 */
public class AppInstallUtils {
    public static boolean isQQInstalled() {
        return isInstalled("com.tencent.mobileqq");
    }

    public static boolean isInstalled(String packageName) {
        try {
            BaseApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

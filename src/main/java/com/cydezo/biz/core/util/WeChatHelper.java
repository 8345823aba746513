/*
 * Creates the WeChat SDK API for APP_ID through WXAPIFactory and asks it whether WeChat is
 * installed; no API object is kept between calls.
 */
package com.cydezo.biz.core.util;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's WeChat API.
 */
public class WeChatHelper {
    public static final String APP_ID = "wx_mkchat";

    public static IWXAPI getApi(Context context) {
        return WXAPIFactory.createWXAPI(context, APP_ID);
    }

    public static boolean isWeChatInstalled(Context context) {
        return getApi(context).isWXAppInstalled();
    }
}

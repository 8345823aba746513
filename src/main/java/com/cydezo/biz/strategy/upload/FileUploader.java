package com.cydezo.biz.strategy.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinanetcenter.wcs.android.api.b_2;
import com.chinanetcenter.wcs.android.entity.g_2;

import java.io.File;

import c.e.a.a.f.a_2;

/**
 * Uploads files to the cloud storage (Wangsu SDK) with a token from the backend, to the address set
 * before with b_2.b(domain).
 */
public class FileUploader {
    public static void upload(Context context, String token, File file, a_2 listener) {
        if (file == null || !file.isFile()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(new g_2(-1, "no such file: " + file)));
            return;
        }
        b_2.a(context, token, file, listener);
    }
}

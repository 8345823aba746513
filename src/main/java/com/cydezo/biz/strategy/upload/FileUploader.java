package com.cydezo.biz.strategy.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;

import java.io.File;

/**
 * Uploads files to the cloud storage (Wangsu SDK) with a token from the backend, to the address set
 * before with the SDK's FileUploader.setUploadUrl(domain).
 */
public class FileUploader {
    public static void upload(Context context, String token, File file, FileUploaderListener listener) {
        if (file == null || !file.isFile()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(new OperationMessage(-1, "no such file: " + file)));
            return;
        }
        com.chinanetcenter.wcs.android.api.FileUploader.upload(context, token, file, listener);
    }
}

package com.cydezo.lib.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folders.
 */
public class StorageUtils {
    /** The folder for images the app makes (picked avatars and the like), created when missing. */
    public static File getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

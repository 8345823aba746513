package com.cydezo.lib.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folders for files it writes.
 */
public class StorageUtils {
    /** The app's own files folder on external storage (internal storage when none), created if needed. */
    public static File getDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    /** The folder for images the app makes (picked avatars and the like), created when missing. */
    public static File getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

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
}

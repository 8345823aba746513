package com.cydezo.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes images.
 */
public class BitmapUtils {
    /** The decoded image, or null when the file is missing or not an image. */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Writes the image in the format; false when it could not be written. */
    public static boolean saveToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}

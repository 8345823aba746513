package com.cydezo.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cydezo.lib.util.thread.ThreadPoolManager;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads images.
 */
public class ImageLoader {
    /** Downloads and decodes the image in the background; the callback runs on the main thread. */
    public static void loadBitmap(Context context, String url, ImageLoadCallback<Bitmap> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        ThreadPoolManager.getInstance().execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // reported as a failed load below
            }
            Bitmap result = bitmap;
            main.post(() -> {
                if (result == null) {
                    callback.onLoadFailed();
                } else {
                    callback.onLoaded(result);
                }
            });
        });
    }
}

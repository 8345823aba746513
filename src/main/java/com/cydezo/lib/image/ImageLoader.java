package com.cydezo.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.cydezo.lib.util.thread.ThreadPoolManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images into views with Glide. Placeholders are handed over as Drawables: Glide's own resource
 * loading needs AppCompat, which the app doesn't use.
 */
public class ImageLoader {
    /** Shows the placeholder, then the image at uri; a null uri keeps the placeholder. */
    public static void load(Uri uri, int placeholder, ImageView view) {
        Drawable drawable = view.getContext().getDrawable(placeholder);
        Glide.with(view).load(uri).placeholder(drawable).error(drawable).into(view);
    }

    public static void load(Uri uri, ImageView view) {
        Glide.with(view).load(uri).into(view);
    }

    /** Shows the image file, with the placeholder until it is loaded or when it fails. */
    public static void load(Context context, File file, @DrawableRes int placeholder, ImageView view) {
        Drawable drawable = context.getDrawable(placeholder);
        Glide.with(context).load(file).placeholder(drawable).error(drawable).into(view);
    }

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

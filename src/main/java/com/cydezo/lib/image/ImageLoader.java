package com.cydezo.lib.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads images into views, with Glide.
 */
public class ImageLoader {
    /**
     * Shows the image file, with the placeholder until it is loaded or when it fails. The placeholder
     * is handed over as a Drawable: Glide's own resource loading needs AppCompat, which the app doesn't use.
     */
    public static void load(Context context, File file, @DrawableRes int placeholder, ImageView view) {
        Drawable drawable = context.getDrawable(placeholder);
        Glide.with(context).load(file).placeholder(drawable).error(drawable).into(view);
    }
}

package com.cydezo.lib.image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views with Glide.
 */
public class ImageLoader {
    /**
     * Shows the placeholder, then the image at uri; a null uri keeps the placeholder. The placeholder is
     * handed over as a Drawable: Glide's own resource loading needs AppCompat, which the app doesn't use.
     */
    public static void load(Uri uri, int placeholder, ImageView view) {
        Drawable drawable = view.getContext().getDrawable(placeholder);
        Glide.with(view).load(uri).placeholder(drawable).error(drawable).into(view);
    }

    public static void load(Uri uri, ImageView view) {
        Glide.with(view).load(uri).into(view);
    }
}

package com.cydezo.lib.image;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views with Glide.
 */
public class ImageLoader {
    /** Shows the placeholder, then the image at uri; a null uri keeps the placeholder. */
    public static void load(Uri uri, int placeholder, ImageView view) {
        Glide.with(view).load(uri).placeholder(placeholder).error(placeholder).into(view);
    }

    public static void load(Uri uri, ImageView view) {
        Glide.with(view).load(uri).into(view);
    }
}

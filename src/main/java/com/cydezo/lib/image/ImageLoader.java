package com.cydezo.lib.image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads images into views, with Glide.
 */
public class ImageLoader {
    /** Shows the image file, with the placeholder until it is loaded or when it fails. */
    public static void load(Context context, File file, @DrawableRes int placeholder, ImageView view) {
        Glide.with(context).load(file).placeholder(placeholder).error(placeholder).into(view);
    }
}

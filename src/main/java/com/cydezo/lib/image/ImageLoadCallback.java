package com.cydezo.lib.image;

/**
 * The result of loading an image.
 */
public interface ImageLoadCallback<T> {
    void onLoadFailed();

    void onLoaded(T result);
}

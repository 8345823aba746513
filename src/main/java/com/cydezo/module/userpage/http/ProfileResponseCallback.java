package com.cydezo.module.userpage.http;

import androidx.annotation.Nullable;

import javax.annotation.Nonnull;

/**
 * The outcome of a profile update; either method may be called off the main thread.
 */
public interface ProfileResponseCallback<T> {
    void onSuccess(@Nonnull T response);

    void onError(@Nullable Throwable e);
}

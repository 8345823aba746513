package com.cydezo.module.login.manager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The end of a sign-in through another app.
 */
public interface LoginCallback<T> {
    void onSuccess(@Nonnull T result);

    void onError(@Nullable Throwable e);
}

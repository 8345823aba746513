package com.cydezo.module.homepage.callback;

/**
 * Told when a scrolling list wants its floating button shown or hidden.
 */
public interface ScrollCallback {
    void onShow();

    void onHide();
}

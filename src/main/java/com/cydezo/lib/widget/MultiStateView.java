package com.cydezo.lib.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading states of a screen, drawn in a FrameLayout of its layout: a transparent overlay with a
 * spinner that also swallows taps while the screen waits.
 */
public class MultiStateView {
    private final FrameLayout container;
    private final View loadingView;

    private MultiStateView(FrameLayout container, View loadingView) {
        this.container = container;
        this.loadingView = loadingView;
    }

    /** Attaches to the frame; attaching again to the same frame reuses its overlay. */
    public static MultiStateView attach(FrameLayout container) {
        View loading = container.findViewWithTag(MultiStateView.class);
        if (loading == null) {
            FrameLayout overlay = new FrameLayout(container.getContext());
            overlay.setTag(MultiStateView.class);
            overlay.setBackgroundColor(Color.TRANSPARENT);
            overlay.setClickable(true);
            ProgressBar bar = new ProgressBar(container.getContext());
            overlay.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            overlay.setVisibility(View.GONE);
            container.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            loading = overlay;
        }
        return new MultiStateView(container, loading);
    }

    /** Shows or hides the transparent loading overlay; showing makes the frame visible again. */
    public void setTransparentLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            container.setVisibility(View.VISIBLE);
        }
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == View.VISIBLE && container.getVisibility() == View.VISIBLE;
    }
}

package com.cydezo.module.homepage.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.lib.util.DensityUtils;
import com.cydezo.module.homepage.callback.ScrollCallback;

/**
 * Hides a floating button once the list has been scrolled down past a threshold and shows it again once
 * it has been scrolled up past it; each change is reported once.
 */
public class FabScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD_DP = 20;
    private final ScrollCallback callback;
    private int distance;
    private boolean visible = true;

    public FabScrollListener(ScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            distance += dy;
        }
        int threshold = DensityUtils.dp2px(THRESHOLD_DP);
        if (visible && distance > threshold) {
            visible = false;
            distance = 0;
            callback.onHide();
        } else if (!visible && distance < -threshold) {
            visible = true;
            distance = 0;
            callback.onShow();
        }
    }
}

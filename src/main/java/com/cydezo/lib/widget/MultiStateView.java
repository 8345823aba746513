package com.cydezo.lib.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sh.mk.mkchat.R;

/**
 * Puts a loading view or a reload view over the content of a FrameLayout. A tap on the reload view hides
 * it and asks the listener to load again.
 */
public class MultiStateView {
    private final FrameLayout container;
    private View loadingView;
    private View reloadView;
    private OnClickReloadListener reloadListener;

    /** Called when the reload view is tapped. */
    public interface OnClickReloadListener {
        void onReload();
    }

    private MultiStateView(FrameLayout container) {
        this.container = container;
    }

    public static MultiStateView attach(FrameLayout container) {
        return new MultiStateView(container);
    }

    public void setOnClickReloadListener(OnClickReloadListener listener) {
        reloadListener = listener;
    }

    public void setShowLoading(boolean show) {
        if (show) {
            setShowReload(false);
            if (loadingView == null) {
                ProgressBar bar = new ProgressBar(container.getContext());
                bar.setId(R.id.multi_state_loading);
                loadingView = add(bar);
            }
        }
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowReload(boolean show) {
        if (show) {
            setShowLoading(false);
            if (reloadView == null) {
                TextView text = new TextView(container.getContext());
                text.setId(R.id.multi_state_reload);
                text.setText(R.string.multi_state_reload);
                text.setOnClickListener(v -> {
                    setShowReload(false);
                    if (reloadListener != null) {
                        reloadListener.onReload();
                    }
                });
                reloadView = add(text);
            }
        }
        if (reloadView != null) {
            reloadView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Hides the loading and the reload views, showing the content. */
    public void reset() {
        setShowLoading(false);
        setShowReload(false);
    }

    /** Takes the views off the container; a later setShow* puts them back. */
    public void release() {
        container.removeView(loadingView);
        container.removeView(reloadView);
        loadingView = null;
        reloadView = null;
    }

    private View add(View view) {
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }
}

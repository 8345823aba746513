package com.cydezo.module.homepage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks for more when it is scrolled to a few items before its end. It asks once, then waits
 * until its data changes, setNoMoreData is called or the user drags it again; with no more data it does
 * not ask.
 */
public class PreLoadMoreRecyclerView extends RecyclerView {
    /** How many items before the last one the next page is asked for. */
    private static final int PRELOAD_ITEMS = 3;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean noMoreData;
    private boolean loading;
    private final AdapterDataObserver rearm = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            loading = false;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            loading = false;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            loading = false;
        }
    };

    public interface OnLoadMoreListener {
        void onLoadMore(PreLoadMoreRecyclerView view);
    }

    public PreLoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PreLoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_DRAGGING) {
                    loading = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only a scroll towards the end asks; a layout (dy 0) does not, so a list shorter than the
                // screen never asks again and again for the page it already shows.
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        loading = false;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(rearm);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(rearm);
        }
    }

    private void checkLoadMore() {
        if (onLoadMoreListener == null || noMoreData || loading || getAdapter() == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = getAdapter().getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (count > 0 && last != NO_POSITION && last >= count - 1 - PRELOAD_ITEMS) {
            loading = true;
            onLoadMoreListener.onLoadMore(this);
        }
    }
}

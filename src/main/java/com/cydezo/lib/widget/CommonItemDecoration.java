/*
 * Sets item offsets so a RecyclerView gets fixed outer edges and even gaps. With a
 * GridLayoutManager the column, span width and row come from its span size lookup; with any other
 * layout manager each item is treated as one column in its own row. Only the first row gets the
 * top edge and only the last row gets the bottom edge; every later row gets the vertical gap above
 * it.
 */
package com.cydezo.lib.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a grid: horizontal and vertical gaps between items, and the four edges of the list.
 */
public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public CommonItemDecoration(int horizontalSpacing, int verticalSpacing, int left, int top, int right, int bottom) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A view with no adapter position, such as one being removed, gets no offsets set here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position;
        int lastRow = count - 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            spanCount = manager.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
            lastRow = lookup.getSpanGroupIndex(count - 1, spanCount);
        }
        // Each item of a row gets an equal share of the edges and gaps, so all columns stay the same width.
        int share = (left + right + horizontalSpacing * (spanCount - 1)) / spanCount;
        int end = spanIndex + spanSize;
        // Example with 3 spans, no edges and a gap of 30: share is 20, so the columns get
        // left/right of 0/20, 10/10 and 20/0. Each column loses 20 in total, and every pair of
        // neighbours adds up to the gap of 30.
        outRect.left = left + spanIndex * (horizontalSpacing - share);
        // An item whose spans reach the last column takes the right edge instead of a share of a
        // gap.
        outRect.right = end >= spanCount ? right : horizontalSpacing - (left + end * (horizontalSpacing - share));
        outRect.top = row == 0 ? top : verticalSpacing;
        outRect.bottom = row == lastRow ? bottom : 0;
    }
}

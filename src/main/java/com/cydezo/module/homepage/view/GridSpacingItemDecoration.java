/*
 * Computes each item's left, right, top and bottom offsets from its column, its span width and
 * whether it sits in the first row. Each column gets a share of spacing sized so that neighbouring
 * offsets add up to one full spacing.
 */
package com.cydezo.module.homepage.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the items of a grid, and at its edges when includeEdge is set. The column comes
 * from the item's span index, so items spanning several columns are spaced right too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = 0;
        int size = spanCount;
        // This is the fallback when the grid layout data is absent: column 0, full width, and only
        // position 0 counts as the first row.
        boolean firstRow = position == 0;
        if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams && parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            column = Math.max(params.getSpanIndex(), 0);
            size = params.getSpanSize();
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            // Items without an adapter position are never treated as first-row items.
            firstRow = position != RecyclerView.NO_POSITION
                    && manager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
        }
        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right offsets
            // of 30/10, 20/20 and 10/30. Each inner gap is 10+20=30 and each edge is 30. An item
            // in column 0 spanning 2 gets right = 20, which meets column 2's left of 10.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + size) * spacing / spanCount;
            outRect.top = firstRow ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // With the same numbers, left/right become 0/20, 10/10 and 20/0. The inner gaps stay
            // 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + size) * spacing / spanCount;
            outRect.top = firstRow ? 0 : spacing;
        }
    }
}

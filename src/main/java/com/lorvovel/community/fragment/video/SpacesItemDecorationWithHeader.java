package com.lorvovel.community.fragment.video;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal grid spacing like SpacesItemDecoration, for a grid whose header spans the full width:
 * full-width items get no space, and columns are counted from the grid's own span index.
 */
public class SpacesItemDecorationWithHeader extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecorationWithHeader(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            // No grid: position 0 is the header, every other item is one row.
            if (position != 0) {
                outRect.left = space;
                outRect.right = space;
                outRect.top = space;
            }
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount = gridLayoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
        if (lookup.getSpanSize(position) >= spanCount) {
            // The header keeps its full width.
            return;
        }
        int column = lookup.getSpanIndex(position, spanCount);
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        outRect.top = space;
    }
}

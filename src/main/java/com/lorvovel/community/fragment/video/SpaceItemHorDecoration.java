package com.lorvovel.community.fragment.video;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a horizontal list: every item gets the space on its right, and the first item
 * also on its left, so the gaps at both ends and between items are equal.
 */
public class SpaceItemHorDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemHorDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
        }
    }
}

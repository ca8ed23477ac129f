/*
 * Draws a divider drawable after each visible child of a RecyclerView and reserves room for it.
 * getItemOffsets adds lineSize pixels below each item (orientation 0) or to its right, and onDraw
 * paints the drawable into that gap, starting at the child's edge plus its margin. Both methods
 * use lineSize, so the space reserved always matches the line drawn.
 */
package com.lorvovel.community.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable as the divider between the items of a list. Orientation 0 puts a line under
 * each row, inset by the two values from the left and right edges; any other orientation puts a
 * line right of each column, inset by them from the top and bottom.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LINE = 0;

    private Drawable divider;

    private int orientation;

    private int startInset;

    private int endInset;

    public DividerItemDecoration(Context context, int orientation, int drawableRes, int startInset, int endInset) {
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.orientation = orientation;
        this.startInset = startInset;
        this.endInset = endInset;
    }

    /**
     * The line's thickness is the drawable's intrinsic height for rows and its intrinsic width for
     * columns. A drawable with no intrinsic size, such as a colour that reports -1, is drawn 1px
     * thick. A missing drawable reserves no space.
     */
    private int lineSize() {
        if (divider == null) {
            return 0;
        }
        int size = orientation == HORIZONTAL_LINE ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int size = lineSize();
        int childCount = parent.getChildCount();
        if (orientation == HORIZONTAL_LINE) {
            // The row line spans the list's width inside its padding, shortened by startInset on
            // the left and endInset on the right; it is the same for every row.
            int left = parent.getPaddingLeft() + startInset;
            int right = parent.getWidth() - parent.getPaddingRight() - endInset;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line starts just past the child's bottom margin, which is where the offset
                // added in getItemOffsets leaves the gap.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + size);
                divider.draw(c);
            }
        } else {
            // Column lines run the list's height inside its padding, shortened by startInset at
            // the top and endInset at the bottom.
            int top = parent.getPaddingTop() + startInset;
            int bottom = parent.getHeight() - parent.getPaddingBottom() - endInset;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, top, left + size, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == HORIZONTAL_LINE) {
            // Every item gets the gap, including the last one, so a line is also drawn after the
            // final row or column.
            outRect.set(0, 0, 0, lineSize());
        } else {
            outRect.set(0, 0, lineSize(), 0);
        }
    }
}

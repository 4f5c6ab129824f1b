/*
 * Decides for each row through hasDivider, reserves that row's space in getItemOffsets and paints
 * the bar in onDraw, so the two always agree. Subclasses change which rows qualify by overriding
 * hasDivider alone.
 */
package com.app.arche.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid divider of the given height (px) and colour after each row (VERTICAL) or column
 * (HORIZONTAL). Mode 0 gives every row one; mode 1 skips row 0, the refresh header of an
 * XRecyclerView; mode 2 also skips the last row, its load-more footer.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mOrientation;
    private final int mDividerHeight;
    /**
     * Values other than 1 and 2 act like 0 for the last row. Any value of 1 or more skips row 0,
     * so 3 skips row 0 but not the last row.
     */
    private final int mMode;

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation, dividerHeight, dividerColor, 0);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor, int mode) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mMode = mode;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public int getDividerHeight() {
        return mDividerHeight;
    }

    /**
     * Whether the given row gets a divider after it.
     */
    protected boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // Rows being removed or not yet bound report NO_POSITION and get neither an offset nor a
        // bar.
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (mMode >= 1 && position == 0) {
            return false;
        }
        // Mode 2 reads getAdapter(), so an adapter must be set. For example, with 10 items,
        // position 9 gets no divider.
        return !(mMode == 2 && position == parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Space goes below the row, or to its right when horizontal, which is where onDraw
            // paints. Any orientation other than VERTICAL is treated as horizontal.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Adding the margin and the rounded translation keeps the bar under the row as it
                // is drawn during animations. For example, bottom 200, margin 8 and translationY
                // -4.4 give a top of 204.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                c.drawRect(child.getLeft(), top, child.getRight(), top + mDividerHeight, mPaint);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                // Horizontal bars span only the child's own height, not the parent's.
                c.drawRect(left, child.getTop(), left + mDividerHeight, child.getBottom(), mPaint);
            }
        }
    }
}

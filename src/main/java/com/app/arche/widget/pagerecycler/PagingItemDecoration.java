package com.app.arche.widget.pagerecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin grid lines between the cells of a page: at a cell's right edge unless it ends its row, at
 * its bottom edge unless it is in the page's last row.
 */
public class PagingItemDecoration extends RecyclerView.ItemDecoration {

    private final PageDecorationLastJudge mJudge;
    private final Paint mPaint = new Paint();
    private final int mLineWidth;

    public PagingItemDecoration(Context context, PageDecorationLastJudge judge) {
        mJudge = judge;
        mLineWidth = Math.max(1, (int) (context.getResources().getDisplayMetrics().density * 0.5f));
        mPaint.setColor(0x33ffffff);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (!mJudge.isLastColumn(position)) {
                c.drawRect(child.getRight() - mLineWidth, child.getTop(), child.getRight(), child.getBottom(), mPaint);
            }
            if (!mJudge.isLastRow(position)) {
                c.drawRect(child.getLeft(), child.getBottom() - mLineWidth, child.getRight(), child.getBottom(), mPaint);
            }
        }
    }
}

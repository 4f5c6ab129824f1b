/*
 * Spaces a GridLayoutManager grid evenly, so that outer edges and gaps between columns are all one
 * padding wide. It also puts padding above the first row and below every row.
 */
package com.app.arche.model;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    final int padding;



    public GridItemDecoration(Context context) {
        padding = context.getResources().getDimensionPixelSize(R.dimen.margin_large);
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // In an XRecyclerView, adapter position 0 gets no offsets, and later positions shift down
        // by one so that columns count from the next item.
        if (parent instanceof XRecyclerView) {
            if (itemPosition == 0) {
                outRect.set(0, 0, 0, 0);
                return;
            } else {
                itemPosition -= 1;
                if (itemPosition < 0) {
                    itemPosition = 0;
                }
            }
        }
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int size = layoutManager.getSpanCount();
        int column = itemPosition % size;

        // For example, with padding 30 and 3 spans, columns 0, 1 and 2 get left/right offsets of
        // 30/10, 20/20 and 10/30. Each edge is then 30, and each gap between columns sums to 30.
        outRect.left = padding * ((size - column )) / size;
        outRect.right = padding * (column + 1) / size;
        // Only items in the first row get a top offset; every row gets a bottom offset, so the
        // padding between rows is not doubled.
        if (itemPosition < size) {
            outRect.top = padding;
        }
        outRect.bottom = padding;
    }
}

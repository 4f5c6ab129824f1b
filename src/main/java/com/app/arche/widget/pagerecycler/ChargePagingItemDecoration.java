package com.app.arche.widget.pagerecycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilator.BrilaTorApp.R;

/**
 * Gaps between the recharge amount cells of a page: right of a cell unless it ends its row,
 * below it unless it is in the page's last row.
 */
public class ChargePagingItemDecoration extends RecyclerView.ItemDecoration {

    private final PageDecorationLastJudge mJudge;
    private final int mSpace;

    public ChargePagingItemDecoration(Context context, PageDecorationLastJudge judge) {
        mJudge = judge;
        mSpace = context.getResources().getDimensionPixelSize(R.dimen.margin_small);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        outRect.set(0, 0, mJudge.isLastColumn(position) ? 0 : mSpace, mJudge.isLastRow(position) ? 0 : mSpace);
    }
}

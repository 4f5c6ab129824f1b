package com.app.arche.model;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilator.BrilaTorApp.R;

/**
 * Spacing of the award amount grid: half a small margin on each side of a tile (GivenItemFactory
 * leaves three small margins per row for it) and a small margin under each row.
 */
public class GivenCoinItemDecoration extends RecyclerView.ItemDecoration {

    private final int interval;

    public GivenCoinItemDecoration(Context context) {
        interval = context.getResources().getDimensionPixelSize(R.dimen.margin_small);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(interval / 2, 0, interval / 2, interval);
    }
}

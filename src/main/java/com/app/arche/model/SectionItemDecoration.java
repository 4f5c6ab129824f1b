/*
 * Gives single-span items of a GridLayoutManager padding_normal on both sides and padding_small
 * below, and leaves items spanning more columns without offsets.
 */
package com.app.arche.model;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilator.BrilaTorApp.R;

public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    final int paddingLeft;
    final int paddingMiddle;


    public SectionItemDecoration(Context context) {
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.padding_normal);
        paddingMiddle = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a GridLayoutManager; the span size comes from that manager's
        // SpanSizeLookup for this adapter position.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        int position = gridLayoutManager.getPosition(view);
        int ss = gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
        if (ss<=1){
            outRect.left = paddingLeft;
            outRect.right = paddingLeft;
            outRect.bottom = paddingMiddle;
        }
    }
}

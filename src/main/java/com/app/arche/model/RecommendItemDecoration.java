/*
 * Spaces a horizontal LinearLayoutManager list using margin_large at both ends and margin_normal
 * between items.
 */
package com.app.arche.model;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilator.BrilaTorApp.R;

public class RecommendItemDecoration extends RecyclerView.ItemDecoration {

    final int paddingLeft;
    final int paddingMiddle;

    public RecommendItemDecoration(Context context){
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.margin_large);
        paddingMiddle = context.getResources().getDimensionPixelSize(R.dimen.margin_normal);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int pos = manager.getPosition(view);
        int totalCount = manager.getItemCount();
        // With 4 items, position 0 gets left margin_large; positions 1 and 2 get left
        // margin_normal; position 3 gets left margin_normal and right margin_large. A lone item
        // takes the first branch and gets no right margin.
        if (pos == 0) {
            outRect.left = paddingLeft;
            outRect.right = 0;
        } else {
            outRect.left = paddingMiddle;
            outRect.right = pos == totalCount - 1 ? paddingLeft : 0;
        }
    }
}

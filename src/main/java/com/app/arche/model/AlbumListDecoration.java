/*
 * Adds margin_large space above the first item of a LinearLayoutManager list and sets zero left,
 * right and bottom offsets for every item.
 */
package com.app.arche.model;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilator.BrilaTorApp.R;

public class AlbumListDecoration extends RecyclerView.ItemDecoration{
    final int padding;

    public AlbumListDecoration(Context context) {
        padding = context.getResources().getDimensionPixelSize(R.dimen.margin_large);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        LinearLayoutManager manager = (LinearLayoutManager)parent.getLayoutManager();
        int pos = manager.getPosition(view);
        if (pos == 0) {
            outRect.top = padding;
        }
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = 0;
    }
}

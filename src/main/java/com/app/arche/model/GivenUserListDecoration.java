package com.app.arche.model;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilator.BrilaTorApp.R;

/**
 * Gap between the avatars of the horizontal awarding users row; none before the first.
 */
public class GivenUserListDecoration extends RecyclerView.ItemDecoration {

    private final int interval;

    public GivenUserListDecoration(Context context) {
        interval = context.getResources().getDimensionPixelSize(R.dimen.margin_small);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(parent.getChildAdapterPosition(view) > 0 ? interval : 0, 0, 0, 0);
    }
}

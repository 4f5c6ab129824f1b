package com.app.arche.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

/**
 * Gap between dynamic feed rows, in an XRecyclerView (not under its refresh header) or an
 * ObserverRecyclerFragment list (not under its spacer or status row).
 */
public class DymicItemDecoration extends ObserverItemDecoration {

    public DymicItemDecoration(Context context) {
        super(context, context.getResources().getDimensionPixelSize(R.dimen.margin_normal), 0xfff2f2f2);
    }

    @Override
    protected boolean hasDivider(View child, RecyclerView parent) {
        return super.hasDivider(child, parent)
                && !(parent instanceof XRecyclerView && parent.getChildAdapterPosition(child) == 0);
    }
}

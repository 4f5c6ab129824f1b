package com.app.arche.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider for an XRecyclerView with one added header: rows 0 (the refresh header) and 1 (the
 * header) get none.
 */
public class DividerItem2Decoration extends DividerItemDecoration {

    public DividerItem2Decoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }

    @Override
    protected boolean hasDivider(View child, RecyclerView parent) {
        return parent.getChildAdapterPosition(child) > 1;
    }
}

/*
 * Draws a vertical divider of the divider_height dimension in a fixed colour under rows of a list,
 * skipping any row whose view tag is the Integer 0; every other row still defers to the parent
 * decoration's own decision.
 */
package com.app.arche.model;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilator.BrilaTorApp.R;

/**
 * Default divider of an ObserverRecyclerFragment list; rows tagged TAG_IGNORE_DIVIDER (the header
 * spacer and the status row) get none.
 */
public class ObserverItemDecoration extends DividerItemDecoration {

    /** ObserverRecyclerFragment.TAG_IGNORE_DIVIDER */
    private static final Integer TAG_IGNORE_DIVIDER = 0;

    public ObserverItemDecoration(Context context) {
        this(context, context.getResources().getDimensionPixelSize(R.dimen.divider_height), 0xffe5e5e5);
    }

    protected ObserverItemDecoration(Context context, int dividerHeight, int dividerColor) {
        super(context, LinearLayoutManager.VERTICAL, dividerHeight, dividerColor);
    }

    @Override
    protected boolean hasDivider(View child, RecyclerView parent) {
        // Integer.equals matches only an Integer tag equal to 0, so an untagged row (null tag) or
        // a tag of another type keeps its divider.
        return !TAG_IGNORE_DIVIDER.equals(child.getTag())
                && super.hasDivider(child, parent);
    }
}

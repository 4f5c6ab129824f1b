/*
 * Adds no behaviour to RecyclerView; both constructors pass straight to it, the second for
 * inflation from XML.
 */
package com.app.arche.widget.pagerecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the paged gift grid.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

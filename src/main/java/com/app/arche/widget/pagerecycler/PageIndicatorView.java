/*
 * Builds a centred horizontal row of round dots and recolours them so only the selected index is
 * opaque. initIndicator creates the dots and must run first, because setSelectedPage only
 * recolours children that already exist.
 */
package com.app.arche.widget.pagerecycler;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per page, the current page's dot lit.
 */
public class PageIndicatorView extends LinearLayout {

    private static final int COLOR_SELECTED = 0xffffffff;
    private static final int COLOR_NORMAL = 0x66ffffff;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void initIndicator(int pages) {
        removeAllViews();
        // Sizes are 6 dp dots with 4 dp margins on each side: at density 3 that is 18 px dots and
        // 12 px margins.
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (6 * density);
        int margin = (int) (4 * density);
        for (int i = 0; i < pages; i++) {
            View dot = new View(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // Each dot gets its own GradientDrawable, so recolouring one does not change the
            // others.
            dot.setBackground(drawable);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // With zero pages no dot exists and none is selected.
        if (pages > 0) {
            setSelectedPage(0);
        }
    }

    public void setSelectedPage(int page) {
        // A page index out of range leaves every dot dim; the cast relies on the backgrounds set
        // in initIndicator.
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == page ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}

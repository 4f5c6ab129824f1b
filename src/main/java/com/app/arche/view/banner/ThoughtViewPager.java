/*
 * A ViewPager subclass that adds no behaviour; both constructors only pass through to ViewPager.
 */
package com.app.arche.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of RankBanner.
 */
public class ThoughtViewPager extends ViewPager {

    public ThoughtViewPager(Context context) {
        super(context);
    }

    public ThoughtViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

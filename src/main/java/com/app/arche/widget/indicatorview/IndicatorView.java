/*
 * setViewPager registers this view as the pager's page-change listener, removes it from any
 * earlier pager, and rebuilds one equal-width title per adapter page. onPageSelected stores the
 * selected page and recolours the titles. onPageScrolled stores the page and scroll fraction that
 * dispatchDraw uses to slide the underline between tabs during a swipe. The underline is drawn
 * after the children, so it lies over them.
 */
package com.app.arche.widget.indicatorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of evenly spread page titles (the adapter's page titles) with a line under the current
 * one that follows the pager's scrolling. Tapping a title shows its page.
 */
public class IndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private static final int COLOR_SELECTED = Color.WHITE;
    private static final int COLOR_NORMAL = 0x99ffffff;

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private final int mIndicatorWidth;
    private ViewPager mViewPager;
    private int mSelected;
    private int mPosition;
    private float mOffset;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // 2 dp tall and 20 dp wide, in pixels; at density 3 that is 6 by 60 px.
        mIndicatorHeight = (int) (2 * density);
        mIndicatorWidth = (int) (20 * density);
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no titles, and dispatchDraw then draws no underline.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            CharSequence text = adapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            // Each listener keeps its own copy of the index.
            title.setOnClickListener(v -> mViewPager.setCurrentItem(index));
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Sets the colours and underline for the pager's current page at once, without waiting for
        // a callback.
        onPageSelected(viewPager.getCurrentItem());
    }

    private void updateTitles() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The cast below relies on every child being a TextView, as setViewPager adds.
            child.setSelected(i == mSelected);
            ((TextView) child).setTextColor(i == mSelected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / getChildCount();
        // E.g. 4 tabs on 400 px give tabWidth 100; at position 1 with offset 0.5 the centre is 100
        // × 2 = 200, halfway between tabs 1 and 2.
        float center = tabWidth * (mPosition + mOffset + 0.5f);
        canvas.drawRect(center - mIndicatorWidth / 2f, getHeight() - mIndicatorHeight,
                center + mIndicatorWidth / 2f, getHeight(), mIndicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        mPosition = position;
        // Clears the scroll fraction so the underline rests under the selected tab.
        mOffset = 0;
        updateTitles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

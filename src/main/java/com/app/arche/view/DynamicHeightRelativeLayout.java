package com.app.arche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height is its width times heightRatio (from the layout); with no ratio it
 * measures like any RelativeLayout.
 */
public class DynamicHeightRelativeLayout extends RelativeLayout {
    private final float mHeightRatio;

    public DynamicHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeightRatio = DynamicHeightImageView.heightRatio(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * mHeightRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

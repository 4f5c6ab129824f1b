package com.app.arche.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brilator.BrilaTorApp.R;

/**
 * Image view whose height is its width times heightRatio (from the layout); with no ratio it
 * measures like any image view.
 */
public class DynamicHeightImageView extends AppCompatImageView {
    private final float mHeightRatio;

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeightRatio = heightRatio(context, attrs);
    }

    /** The layout's heightRatio, 0 when not set (also read by DynamicHeightRelativeLayout). */
    static float heightRatio(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicHeightImageView);
        float ratio = a.getFloat(R.styleable.DynamicHeightImageView_heightRatio, 0f);
        a.recycle();
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeightRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * mHeightRatio));
        }
    }
}

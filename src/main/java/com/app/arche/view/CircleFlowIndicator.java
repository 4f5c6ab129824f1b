/*
 * A page indicator that draws four dots in a row and one highlighted dot at the current position.
 * Inactive and active dots each have a Paint, whose style and color are set by initColors. A
 * stroked style shrinks that state's radius by half the stroke width. onSwitched moves the
 * highlight and redraws it over the inactive dots, and onMeasure sizes the view for exactly four
 * dots whatever the parent allows.
 */
package com.app.arche.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.brilator.BrilaTorApp.R;

public class CircleFlowIndicator extends View {
    /**
     * These values match the type attributes: 0 is stroke, 1 is fill.
     */
    private static final int STYLE_STROKE = 0;
    private static final int STYLE_FILL = 1;
    private final Paint mPaintInactive;
    private final Paint mPaintActive;
    /**
     * Nominal radius in px. Dot positions and the measured size use it, while the two drawing
     * radii start from it and may be reduced for stroked styles.
     */
    private float mRadius = 4.0F;
    /**
     * Distance in px between the centers of neighbouring dots.
     */
    private float spacing;
    private int fadeOutTime;
    private float mRadiusActive;
    private float mRadiusInactive;
    private int currentScroll = 0;
    /**
     * Zero-based index of the highlighted dot.
     */
    private int currentPosition = 0;
    private int flowWidth = 0;
    private boolean mSnap = false;

    /**
     * Without attributes, both states share one color, active dots are filled and inactive dots
     * are stroked.
     */
    public CircleFlowIndicator(Context context) {
        super(context);
        this.mRadiusActive = this.mRadius;
        this.mRadiusInactive = this.mRadius;
        this.spacing = 4.0F;
        this.fadeOutTime = 0;
        this.mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.initColors(-16207105, -16207105, 1, 0);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mRadiusActive = this.mRadius;
        this.mRadiusInactive = this.mRadius;
        this.spacing = 4.0F;
        this.fadeOutTime = 0;
        this.mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        // Spacing defaults to 10 here but is 4 in the code-only constructor.
        int fillType = a.getInt(R.styleable.CircleFlowIndicator_activeType, 1);
        int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, -16207105);
        int strokeType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0);
        int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 1141420799);
        // Both drawing radii are reset to the attribute radius before initColors runs, so any
        // stroke reduction is taken from this value rather than from the 4 px field default.
        this.mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4.0F);
        this.mRadiusActive = this.mRadius;
        this.mRadiusInactive = this.mRadius;
        this.spacing = a.getDimension(R.styleable.CircleFlowIndicator_spacing, 10.0F);
        a.recycle();
        this.initColors(activeColor, inactiveColor, fillType, strokeType);
    }

    /**
     * fillActive 0 selects a stroke and anything else a fill. fillInactive 1 selects a fill and
     * anything else a stroke.
     */
    private void initColors(int activeColor, int inactiveColor, int fillActive, int fillInactive) {
        switch(fillInactive) {
            case 1:
                this.mPaintInactive.setStyle(Style.FILL);
                break;
            default:
                this.mPaintInactive.setStyle(Style.STROKE);
                // A stroke width of 0 is Android's hairline, so 1/density px stands in for it. At
                // density 2 the width is 0.5, and a radius of 4 becomes 3.75.
                float strokeWidth = this.mPaintInactive.getStrokeWidth();
                if (strokeWidth == 0.0F) {
                    strokeWidth = 1.0F / getResources().getDisplayMetrics().density;
                }

                this.mRadiusInactive -= strokeWidth / 2.0F;
        }

        this.mPaintInactive.setColor(inactiveColor);
        switch(fillActive) {
            case 0:
                this.mPaintActive.setStyle(Style.STROKE);
                // This branch applies the same fallback and half-width reduction to the active
                // radius.
                float activeStrokeWidth = this.mPaintInactive.getStrokeWidth();
                if (activeStrokeWidth == 0.0F) {
                    activeStrokeWidth = 1.0F / getResources().getDisplayMetrics().density;
                }

                this.mRadiusActive -= activeStrokeWidth / 2.0F;
                break;
            default:
                this.mPaintActive.setStyle(Style.FILL);
        }

        this.mPaintActive.setColor(activeColor);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot count is fixed at four, matching onMeasure.
        int count = 4;
        float offset = 0.0F;
        int paddingLeft = this.getPaddingLeft();


        for(int iLoop = 0; iLoop < count; ++iLoop) {
            // Dot i is centered at paddingLeft + radius + i * spacing and at paddingTop + radius
            // vertically, so the first dot touches the left padding.
            canvas.drawCircle((float)paddingLeft + this.mRadius + (float)iLoop * this.spacing + offset, (float)this.getPaddingTop() + this.mRadius, this.mRadiusInactive, this.mPaintInactive);
        }

        // The active dot is drawn after the inactive ones, on top of dot currentPosition.
        // Positions above 3 fall outside the four measured dots.
        float dX = (float)this.currentPosition * this.spacing;
        canvas.drawCircle((float)paddingLeft + this.mRadius + dX + offset, (float)this.getPaddingTop() + this.mRadius, this.mRadiusActive, this.mPaintActive);
    }

    /**
     * Only stores the index and requests a redraw; the index is not checked against the dot count.
     */
    public void onSwitched(int position) {
        this.currentPosition = position;
        this.invalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized for four dots: one diameter plus three spacings, plus 1 px for truncation, plus
        // padding. Radius 4 and spacing 10 give 8 + 30 + 1 = 39 px wide and 9 px high before padding.
        int width = (int)(this.mRadius * 2.0F + this.spacing * 3.0F) + 1 + this.getPaddingLeft() + this.getPaddingRight();
        // The measure specs are not consulted, so a parent cannot stretch or shrink the view.
        int height = (int)(this.mRadius * 2.0F) + 1 + this.getPaddingTop() + this.getPaddingBottom();
        this.setMeasuredDimension(width, height);
    }
}

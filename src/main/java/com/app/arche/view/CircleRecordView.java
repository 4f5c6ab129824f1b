/*
 * A round record control drawn in a square whose side is the smaller of the view's width and
 * height. A light ring is always drawn. While idle there is a filled inner circle; in progress
 * mode, the ring gets an overlaid arc and the center holds a rounded square. setProgress turns
 * progress mode on and sets the arc length, and setShowProgress switches between the two looks.
 */
package com.app.arche.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.arche.util.ScreenUtils;

public class CircleRecordView extends View {
    private static final String TAG = "CircleProgressBar";
    private final Paint mPaint;
    private final Context mContext;
    private final RectF mRectF;
    /**
     * Progress is the fraction mProgress / mMaxProgress; with the defaults it starts at 30 out of
     * 100.
     */
    private int mMaxProgress = 100;
    private int mProgress = 30;
    private int mCircleLineStrokeWidth;
    private int mRoundCircleRadius;
    private boolean showProgress = false ;
    private int mPadding;
    private RectF mRoundRectF;

    public CircleRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mRectF = new RectF();
        this.mPaint = new Paint();
        // Ring width, corner radius and inner gap are converted from dp to px once here.
        mCircleLineStrokeWidth = ScreenUtils.dpToPxInt(7);
        mRoundCircleRadius = ScreenUtils.dpToPxInt(4);
        mPadding = ScreenUtils.dpToPxInt(3);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = this.getHeight();
        int width = this.getWidth();
        // The square is taken from the top-left corner; extra width or height is left empty.
        if (width != height) {
            int min = Math.min(width, height);
            width = min;
            height = min;
        }

        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(-1426063361);
        canvas.drawColor(Color.TRANSPARENT);
        this.mPaint.setStrokeWidth((float) this.mCircleLineStrokeWidth);
        this.mPaint.setStyle(Style.STROKE);
        // The oval is inset by half the stroke so the ring stays inside the square. With a 21 px
        // stroke the integer half is 10, giving 10 to side - 10.
        this.mRectF.left = this.mCircleLineStrokeWidth / 2;
        this.mRectF.top = this.mCircleLineStrokeWidth / 2;
        this.mRectF.right = width - this.mCircleLineStrokeWidth / 2;
        this.mRectF.bottom = height - this.mCircleLineStrokeWidth / 2;
        // Starting at -90 degrees places the ring's start at the top, so the progress arc grows
        // clockwise from twelve o'clock.
        canvas.drawArc(this.mRectF, -90.0F, 360.0F, false, this.mPaint);
        this.mPaint.setColor(-2415360);
        if (showProgress) {
            // For example, 30 / 100 = 0.3, which gives a sweep of 0.3 * 360 = 108 degrees.
            float progress = (float) this.mProgress / (float) this.mMaxProgress;
            if (progress > 360.0F) {
                progress = 360.0F;
            }

            canvas.drawArc(this.mRectF, -90.0F, progress * 360.0F, false, this.mPaint);
        }

        this.mPaint.setStyle(Style.FILL);
        if (showProgress) {
            // The rounded square is built once from the first width drawn; later size changes keep
            // the old rectangle. For a width of 200, rWidth is 80 and space is 60, so the square
            // spans 60 to 140.
            if (mRoundRectF == null) {
                int rWidth = width * 2 / 5;
                int space = (width - rWidth) / 2;
                mRoundRectF = new RectF();
                mRoundRectF.left = space;
                mRoundRectF.top = space;
                mRoundRectF.right = width - space;
                mRoundRectF.bottom = height - space;
            }
            canvas.drawRoundRect(this.mRoundRectF, (float)this.mRoundCircleRadius, (float)this.mRoundCircleRadius, this.mPaint);
        } else {
            int x = width / 2;
            int y = height / 2;
            // The inner circle keeps a gap of one ring width plus the padding from the edge. For
            // example, 100 - 21 - 9 = 70 px.
            int radius = x - this.mCircleLineStrokeWidth - mPadding;
            canvas.drawCircle((float) x, (float) y, (float) radius, this.mPaint);
        }

    }

    /**
     * Does not redraw; the new maximum is used on the next draw.
     */
    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    /**
     * Setting any progress also turns progress mode on.
     */
    public void setProgress(int progress) {
        showProgress = true;
        this.mProgress = progress;
        this.invalidate();
    }

    public void setShowProgress(boolean isProgressing) {
        this.showProgress = isProgressing;
        this.invalidate();
    }
}

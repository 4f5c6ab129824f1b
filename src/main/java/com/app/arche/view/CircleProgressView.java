/*
 * Draws a faint full ring and, over it, an arc that starts at twelve o'clock and runs clockwise
 * over progress/max of the turn. The setters only store values and invalidate; onDraw recomputes
 * the oval and reads both colours on every pass.
 */
package com.app.arche.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.brilator.BrilaTorApp.R;

/**
 * Play progress ring around a cover's play icon: a faint full ring with an arc from the top,
 * clockwise, for progress / max.
 */
public class CircleProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mRingWidth;
    private int mMaxProgress = 100;
    private int mProgress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingWidth = getResources().getDimensionPixelSize(R.dimen.circle_progress_ring_width);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRingWidth);
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRingWidth / 2f;
        // Inset by half the stroke width because strokes are centred on the path; without this,
        // the outer half of the ring would be clipped at the padding edge.
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.circle_progress_ring));
        // A sweep of 360 from angle 0 (three o'clock) draws the whole background ring.
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        if (mMaxProgress > 0) {
            // Progress is clamped to 0..max, so the sweep stays within 0..360: 30 of 120 gives 90
            // degrees. A max of 0 or below skips the arc, which avoids dividing by zero.
            float sweep = 360f * Math.min(Math.max(mProgress, 0), mMaxProgress) / mMaxProgress;
            mPaint.setColor(ContextCompat.getColor(getContext(), R.color.circle_progress_arc));
            // A start angle of -90 puts the arc's start at the top, and a positive sweep runs
            // clockwise.
            canvas.drawArc(mOval, -90, sweep, false, mPaint);
        }
    }
}

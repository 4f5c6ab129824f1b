/*
 * setLrcRows stores rows that seekTo treats as sorted by time, and seekTo picks the highlighted
 * row from a playback position. onDraw places rows above and below the view's centre, one row
 * height apart, around the shown row: the drag row while dragging, otherwise the current row.
 * onTouchEvent turns vertical movement past the touch slop into a drag over row indices. On
 * release it makes the dragged row current and reports that row's start time to the seek listener.
 */
package com.app.arche.widget.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brilator.BrilaTorApp.R;

import java.util.List;

/**
 * Timed lyrics, the current line centred and highlighted. A vertical drag shows a time line and
 * seeks to the line under it on release; a tap is reported as a click.
 */
public class LrcView extends View implements ILrcView {

    public interface OnSeekToListener {
        void onSeekTo(int progress);
    }

    public interface OnLrcClickListener {
        void onClick();
    }

    private List<LrcRow> mRows;
    private int mCurrentRow;
    private float mScalingFactor = 1f;
    private Paint mPaint;
    private Paint mCurrentPaint;
    private Paint mLinePaint;
    private float mTextSize;
    private float mRowSpace;
    private int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    private int mDragRow;
    private OnSeekToListener mOnSeekToListener;
    private OnLrcClickListener mOnLrcClickListener;

    public LrcView(Context context) {
        super(context);
        init(context);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void init(Context context) {
        // Base sizes in px; setTextSizes scales them by the factor, with the current row 10%
        // larger and the time-line label 20% smaller.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mRowSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0x99ffffff);
        // The copies keep mPaint's anti-aliasing and centred alignment.
        mCurrentPaint = new Paint(mPaint);
        mCurrentPaint.setColor(Color.WHITE);
        mLinePaint = new Paint(mPaint);
        mLinePaint.setColor(0xffff4444);
        setTextSizes();
    }

    private void setTextSizes() {
        mPaint.setTextSize(mTextSize * mScalingFactor);
        mCurrentPaint.setTextSize(mTextSize * mScalingFactor * 1.1f);
        mLinePaint.setTextSize(mTextSize * mScalingFactor * 0.8f);
    }

    @Override
    public void setLrcRows(List<LrcRow> rows) {
        mRows = rows;
        mCurrentRow = 0;
        invalidate();
    }

    /**
     * Moves the highlight to the last line that starts at or before progress (milliseconds),
     * except while the user drags the lines.
     */
    @Override
    public void seekTo(int progress, boolean start, boolean fromUser) {
        if (mRows == null || mRows.isEmpty() || mDragging) {
            return;
        }
        int row = 0;
        for (int i = 0; i < mRows.size(); i++) {
            // Scans every row and keeps the last match, so with sorted rows it finds the latest
            // start at or before progress; e.g. times 0, 5000 and 9000 with progress 7000 give row
            // 1, and a progress before all rows leaves row 0.
            if (mRows.get(i).getTime() <= progress) {
                row = i;
            }
        }
        if (row != mCurrentRow) {
            mCurrentRow = row;
            invalidate();
        }
    }

    @Override
    public void setLrcScalingFactor(float f) {
        mScalingFactor = f;
        setTextSizes();
        invalidate();
    }

    @Override
    public void reset() {
        mRows = null;
        mCurrentRow = 0;
        mDragging = false;
        invalidate();
    }

    public void setOnSeekToListener(OnSeekToListener listener) {
        mOnSeekToListener = listener;
    }

    public void setOnLrcClickListener(OnLrcClickListener listener) {
        mOnLrcClickListener = listener;
    }

    private float getRowHeight() {
        // The pitch uses the scaled base size, not the larger size of the current row.
        return mTextSize * mScalingFactor + mRowSpace;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        if (mRows == null || mRows.isEmpty()) {
            canvas.drawText(getResources().getString(R.string.empty_no_lrc), centerX, centerY, mCurrentPaint);
            return;
        }
        int shown = mDragging ? mDragRow : mCurrentRow;
        for (int i = 0; i < mRows.size(); i++) {
            // E.g. row height 50 and shown row 3: row 5 is drawn 100 px below the centre.
            float y = centerY + (i - shown) * getRowHeight();
            // Rows more than one row height outside the view are skipped.
            if (y < -getRowHeight() || y > getHeight() + getRowHeight()) {
                continue;
            }
            canvas.drawText(mRows.get(i).getContent(), centerX, y, i == shown ? mCurrentPaint : mPaint);
        }
        if (mDragging) {
            float lineY = centerY + mRowSpace / 2;
            canvas.drawLine(0, lineY, getWidth(), lineY, mLinePaint);
            // mLinePaint is shared, so its alignment goes back to centre after the label.
            mLinePaint.setTextAlign(Paint.Align.LEFT);
            // formatElapsedTime takes seconds, e.g. 83000 ms gives 83, shown as 1:23.
            canvas.drawText(DateUtils.formatElapsedTime(mRows.get(mDragRow).getTime() / 1000), 0, lineY - 4, mLinePaint);
            mLinePaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Returning true on down claims the gesture so that move and up events arrive.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive dy means the finger moved up, which leads to later rows.
                float dy = mDownY - event.getY();
                if (!mDragging && Math.abs(dy) > mTouchSlop && mRows != null && !mRows.isEmpty()) {
                    mDragging = true;
                    // Keeps the parent from taking the gesture once the drag has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // The offset counts from mCurrentRow, which seekTo leaves unchanged during the
                    // drag; e.g. dy 120 with row height 50 gives +2 rows, then clamped to the row
                    // range.
                    int row = mCurrentRow + Math.round(dy / getRowHeight());
                    mDragRow = Math.max(0, Math.min(mRows.size() - 1, row));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    mCurrentRow = mDragRow;
                    invalidate();
                    if (mOnSeekToListener != null) {
                        // The start time in milliseconds, cast to int.
                        mOnSeekToListener.onSeekTo((int) mRows.get(mCurrentRow).getTime());
                    }
                } else if (mOnLrcClickListener != null) {
                    mOnLrcClickListener.onClick();
                } else {
                    // Without a lyric click listener, a tap goes through the view's standard click
                    // handling.
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps mCurrentRow, so the lines return to it without seeking.
                mDragging = false;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}

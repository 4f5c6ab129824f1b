package com.app.arche.widget.MP3.wavelibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the recorder draws its live wave on: a background colour, optional base lines
 * line_off px inside the top and bottom edges, and a centre line. It clears itself when the surface
 * is created and on initSurfaceView.
 */
public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final Paint mLinePaint = new Paint();
    private int line_off;
    private int mBGColor = Color.BLACK;
    private boolean isShowBaseLines;

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(1);
        getHolder().addCallback(this);
    }

    public void setLine_off(int line_off) {
        this.line_off = line_off;
    }

    public int getLine_off() {
        return line_off;
    }

    public void setBGColor(int color) {
        mBGColor = color;
    }

    public void setIsShowBaseLines(boolean show) {
        isShowBaseLines = show;
    }

    /**
     * Clears the given surface to the empty wave: background, base lines and the centre line.
     */
    public void initSurfaceView(final SurfaceView sfv) {
        Canvas canvas = sfv.getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        drawBackground(canvas, sfv.getHeight() / 2);
        sfv.getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Paints the background, the base lines (when shown) and the centre line at baseLine.
     */
    public void drawBackground(Canvas canvas, int baseLine) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(mBGColor);
        if (isShowBaseLines) {
            canvas.drawLine(0, line_off, width, line_off, mLinePaint);
            canvas.drawLine(0, height - line_off, width, height - line_off, mLinePaint);
        }
        canvas.drawLine(0, baseLine, width, baseLine, mLinePaint);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initSurfaceView(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}

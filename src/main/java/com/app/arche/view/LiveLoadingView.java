/*
 * Draws a loading bitmap that is revealed from left to right in steps and loops while the view is
 * visible. A Handler runnable advances a progress value from 0 to 1 and invalidates the view. Each
 * draw re-posts that runnable, and hiding or detaching the view removes it.
 */
package com.app.arche.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.brilator.BrilaTorApp.R;

public class LiveLoadingView extends AppCompatImageView {
    Bitmap mLoadingBitmap;
    private float mCurrentProgress = 0f;
    private Runnable mRunnable;
    Handler mHandler = new Handler();

    public LiveLoadingView(Context context) {
        super(context);
        init();
    }

    public LiveLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        mLoadingBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_live_loading_s);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Steps by 0.02 every 50 ms, so a full sweep takes about 50 ticks, roughly 2.5
                // seconds, then wraps to 0 once the value passes 1.
                mCurrentProgress +=0.02;
                if (mCurrentProgress > 1) {
                    mCurrentProgress = 0;
                }
                invalidate();
                mHandler.postDelayed(mRunnable, 50);
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Source and destination are the same rectangle, so the bitmap is clipped rather than
        // scaled: at progress 0.5 on a view 200 pixels wide, pixels 0 to 100 are drawn.
        Rect src = new Rect(0, 0, (int)( mCurrentProgress * getWidth()), getHeight());
        canvas.drawBitmap(mLoadingBitmap, src, src, null);
        // Removing before posting keeps a single pending tick, even when onDraw runs for other
        // reasons.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 50);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            cancel();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }

    private void cancel() {
        mHandler.removeCallbacks(mRunnable);
    }
}

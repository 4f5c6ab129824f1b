/*
 * Animates coloured circles that rise from the bottom centre to the top of a given area, drifting
 * sideways along a quadratic curve while fading out. startAnimation makes one Bubble and one
 * ValueAnimator per circle. The animator adds its bubble to the drawn list when it starts, writes
 * the progress t on each frame, and removes the bubble at the end. onDraw turns each t into a
 * position, size and alpha, and bubbles from several calls can be in flight together.
 */
package com.app.arche.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Like bubbles of a live: each one rises from the bottom centre to the top along a random curve
 * and fades out.
 */
public class BubbleView extends View {
    private static final int[] COLORS = {0xFFFF5A7E, 0xFFFFC93C, 0xFF4FC3F7, 0xFF81C784};
    private static final long DURATION = 3000;
    private static final long STAGGER = 200;
    private final List<Bubble> mBubbles = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private final float mRadius;

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 12 * getResources().getDisplayMetrics().density;
    }

    /** Sends count bubbles, one after another, through a width x height area. */
    public void startAnimation(int width, int height, int count) {
        for (int i = 0; i < count; i++) {
            final Bubble b = new Bubble();
            b.color = COLORS[mRandom.nextInt(COLORS.length)];
            b.startX = width / 2f;
            // The control and end x values are random within radius to width minus radius, which
            // keeps the curve's points inside horizontally; a width below two radii collapses both
            // to x = radius.
            b.controlX = mRadius + mRandom.nextFloat() * Math.max(width - 2 * mRadius, 0);
            b.endX = mRadius + mRandom.nextFloat() * Math.max(width - 2 * mRadius, 0);
            // The path starts one radius above the bottom and ends one radius below the top, so a
            // full-size circle stays inside the area.
            b.startY = height - mRadius;
            b.endY = mRadius;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(DURATION);
            // Bubble i starts i × 200 ms after the call: with a count of 5 the last starts at 800
            // ms, and all are done by 3800 ms.
            animator.setStartDelay(i * STAGGER);
            animator.addUpdateListener(a -> {
                b.t = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Added on start rather than at creation, so delayed bubbles are not drawn
                    // sitting at t = 0 while they wait.
                    mBubbles.add(b);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mBubbles.remove(b);
                    invalidate();
                }
            });
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Bubble b : mBubbles) {
            float t = b.t, u = 1 - t;
            // This is a quadratic Bézier in x: at t = 0.5, x is a quarter of startX, plus half of
            // controlX, plus a quarter of endX.
            float x = u * u * b.startX + 2 * u * t * b.controlX + t * t * b.endX;
            // Y moves linearly, so the rise speed is constant.
            float y = b.startY + (b.endY - b.startY) * t;
            mPaint.setColor(b.color);
            // Alpha falls linearly from 255 at the start to 0 at the end.
            mPaint.setAlpha((int) (255 * u));
            // The radius grows from 40% and reaches full size at t = 0.12, since 0.4 + 0.12 × 5 =
            // 1, then stays there.
            canvas.drawCircle(x, y, mRadius * Math.min(1f, 0.4f + t * 5), mPaint);
        }
    }

    private static class Bubble {
        int color;
        float startX, controlX, endX, startY, endY, t;
    }
}

/*
 * Loading indicator that draws a bitmap inside a ring with a sweep gradient, and turns the ring by
 * redrawing at a changing angle. setDefSizeView must run before draw: it loads or scales the
 * bitmap and computes the centre, radius and offsets that draw reads. The animator adds its 0 to
 * 360 sweep on top of the angle set last by setVisibleHeight. cancel releases the bitmap, and
 * restart rebuilds it from mDefSize.
 */
package com.app.arche.widget.xRv.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;

import com.app.arche.MyApplication;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading indicator: a bitmap surrounded by a rotating gradient ring.
 */
public class VagourSmallIndicator extends BaseIndicatorController {
    /**
     * The ARGB colours share one hue with alpha ff, 88 and 00, so the ring fades from opaque to
     * transparent around the sweep.
     */
    private int[] colors = new int[]{0xffc61800, 0x88c61800, 0x00c61800};
    private int strokeWidth;
    private int radius;
    private int centerPosX, centerPosY;
    private int bitmapPosX, bitmapPosY, bitmapSpace;
    private Bitmap yuanBitmap;
    private float degrees, degreesBackup;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The centre sits half the default size above the bottom edge; with height 60 and mDefsize
        // 60, centerPosX = 30 and centerPosY = 30.
        centerPosY = getHeight() - centerPosX;
        canvas.save();
        // The top edge is getHeight() - (bitmapPosX + width); with mDefsize 60 and a 40 px scaled
        // bitmap that gives 60 - 50 = 10, so the bitmap is centred.
        canvas.drawBitmap(yuanBitmap, bitmapPosX, getHeight() - bitmapSpace, paint);
        canvas.restore();
        paint.setAntiAlias(true);
        // The negated angle turns the ring counter-clockwise as degrees grows, pivoting on the
        // same centre as the circle.
        canvas.rotate(-degrees, centerPosX, centerPosY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if (colors.length > 1) {
            paint.setShader(new SweepGradient(centerPosX, centerPosY, colors, null));
        } else {
            paint.setColor(colors[0]);
        }
        canvas.drawCircle(centerPosX, centerPosY, radius, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        // One full turn per second, repeated; adding degreesBackup keeps the spin continuous from
        // wherever setVisibleHeight left it.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 180, 360);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addUpdateListener(animation -> {
            float tdegrees = (float) animation.getAnimatedValue();
            degrees = degreesBackup + tdegrees;
            postInvalidate();
        });

        List<Animator> animators = new ArrayList<>();
        animators.add(valueAnimator);
        return animators;
    }

    @Override
    public void setDefSizeView(int mDefsize) {
        super.setDefSizeView(mDefsize);
        centerPosX = mDefsize / 2;
        Bitmap scaleBitmap = BitmapFactory.decodeResource(MyApplication.gContext.getResources(), R.mipmap.ic_vagour_loading);
        int width = scaleBitmap.getWidth();
        int height = scaleBitmap.getHeight();
        // The bitmap keeps its size only when half the size is more than 1.5 times its width. For
        // mDefsize 60 and a 48 px bitmap, 30 > 72 fails, so it is scaled to 40×40.
        if (centerPosX > width * 1.5f) {
            yuanBitmap = scaleBitmap;
        } else {
            width = mDefsize * 2 / 3;
            height = mDefsize * 2 / 3;
            yuanBitmap = Bitmap.createScaledBitmap(scaleBitmap, width, height, true);
            // createScaledBitmap can return the source itself, so the source is recycled only when
            // a distinct copy was made.
            if (yuanBitmap != scaleBitmap) {
                scaleBitmap.recycle();
            }
        }
        strokeWidth = MyApplication.gContext.getResources().getDimensionPixelOffset(R.dimen.progress_stroke_width);
        // The radius clears the bitmap by the stroke plus 2 px; a 40 px width with a 4 px stroke
        // gives 20 + 4 + 2 = 26.
        radius = width / 2 + strokeWidth + 2;
        bitmapPosX = (mDefsize - width) / 2;
        bitmapSpace = bitmapPosX + width;
    }

    @Override
    public void cancel() {
        // Exceptions are swallowed, so a failed recycle leaves the field as it was.
        try {
            if (yuanBitmap != null && !yuanBitmap.isRecycled()) {
                yuanBitmap.recycle();
                yuanBitmap = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void restart() {
        try {
            if (yuanBitmap == null || yuanBitmap.isRecycled()) {
                this.setDefSizeView(mDefSize);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setVisibleHeight(int height) {
        // Height maps one-to-one to degrees, so a height of 90 turns the ring 90 degrees; storing
        // it in degreesBackup also sets the animator's base.
        degreesBackup = height;
        degrees = height;
        this.postInvalidate();
    }

}

/*
 * Spinner that draws a fixed 120-degree arc and spins the whole target view with a rotation
 * animation, rather than redrawing the arc at new angles.
 */
package com.app.arche.widget.xRv.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * semi circle spin indicator
 */
public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The arc's bounds are the full view, so the arc follows the view's width and height.
        RectF arcRectF = new RectF(0, 0, getWidth(), getHeight());
        // The sweep runs from -60 to +60 degrees, centred on Canvas angle 0 at three o'clock. With
        // useCenter false it draws only the curved stroke, with no wedge lines.
        canvas.drawArc(arcRectF, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // Rotates the target view one full turn every 600 ms, repeating forever. The animator is
        // already started here.
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(getTarget(), "rotation", 0, 180, 360);
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
        animators.add(rotateAnimator);
        return animators;
    }

}

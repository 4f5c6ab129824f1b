package com.app.arche.widget.xRv.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws one indicator style into its target view and runs the animators that move it.
 */
public abstract class BaseIndicatorController {

    public enum AnimStatus {
        START, END, CANCEL
    }

    private View mTarget;
    private List<Animator> mAnimators;
    protected int mDefSize;

    public void setTarget(View target) {
        this.mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public void postInvalidate() {
        mTarget.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();

    public void initAnimation() {
        mAnimators = createAnimation();
    }

    public void setAnimationStatus(AnimStatus animStatus) {
        if (mAnimators == null) {
            return;
        }
        for (Animator animator : mAnimators) {
            switch (animStatus) {
                case START:
                    if (!animator.isStarted()) {
                        animator.start();
                    }
                    break;
                case END:
                    animator.end();
                    break;
                case CANCEL:
                    animator.cancel();
                    break;
            }
        }
    }

    /**
     * The size, in px, the indicator is drawn for.
     */
    public void setDefSizeView(int defSize) {
        mDefSize = defSize;
    }

    /**
     * Frees what drawing needs while the view is off screen.
     */
    public void cancel() {
    }

    /**
     * Rebuilds what cancel freed.
     */
    public void restart() {
    }

    /**
     * Follows a pull of the given height in px.
     */
    public void setVisibleHeight(int height) {
    }
}

/*
 * Draws a loading indicator whose shape and animators come from a BaseIndicatorController chosen
 * by id, while the view keeps only the paint, the size and the wanted animation status.
 * setIndicatorId swaps controllers and cancels the old one. applyAnimationStatus pushes the status
 * to the controller and builds its animators on the first START while attached. Attaching calls
 * restart and then reapplies the status, and detaching cancels the animators and calls cancel.
 */
package com.app.arche.widget.xRv.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.arche.widget.xRv.progressindicator.indicator.BaseIndicatorController;
import com.app.arche.widget.xRv.progressindicator.indicator.SemiCircleSpinIndicator;
import com.app.arche.widget.xRv.progressindicator.indicator.VagourSmallIndicator;

/**
 * Loading spinner view. The indicator id picks the drawing: 27 SemiCircleSpinIndicator, 28 (the
 * default) VagourSmallIndicator. Animators run only while the view is attached.
 */
public class AVLoadingIndicatorView extends View {

    public static final int SemiCircleSpin = 27;
    public static final int VagourSmall = 28;

    private final Paint mPaint = new Paint();
    private BaseIndicatorController mIndicatorController;
    /**
     * Wanted status, kept while detached so that onAttachedToWindow can apply it later.
     */
    private BaseIndicatorController.AnimStatus mStatus = BaseIndicatorController.AnimStatus.START;
    /**
     * True once the current controller has built its animators; each controller swap resets it so
     * the new one builds its own.
     */
    private boolean mAnimationInited;
    private int mDefSize;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 30 dp in px, for example 90 px at density 3.0.
        mDefSize = (int) (30 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // Runs before attach, so applyAnimationStatus returns early and no animator exists until
        // onAttachedToWindow.
        setIndicatorId(VagourSmall);
    }

    public void setIndicatorId(int indicatorId) {
        if (mIndicatorController != null) {
            mIndicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.CANCEL);
            mIndicatorController.cancel();
        }
        // Any id other than 27 falls back to VagourSmallIndicator.
        mIndicatorController = indicatorId == SemiCircleSpin ? new SemiCircleSpinIndicator() : new VagourSmallIndicator();
        mIndicatorController.setTarget(this);
        mIndicatorController.setDefSizeView(mDefSize);
        mAnimationInited = false;
        applyAnimationStatus();
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /**
     * Size in px used when the layout leaves it open, and the size the indicator draws for.
     */
    public void setDefSize(int defSize) {
        mDefSize = defSize;
        mIndicatorController.setDefSizeView(defSize);
        requestLayout();
        invalidate();
    }

    public void setAnimationStatus(BaseIndicatorController.AnimStatus status) {
        mStatus = status;
        applyAnimationStatus();
    }

    /**
     * Turns the indicator to follow a pull of the given height in px.
     */
    public void setVisibleHeight(int height) {
        mIndicatorController.setVisibleHeight(height);
    }

    private void applyAnimationStatus() {
        if (!isAttachedToWindow()) {
            return;
        }
        // Animators are built only for START. END or CANCEL on a controller with no animators does
        // nothing, because setAnimationStatus returns on a null list.
        if (mStatus == BaseIndicatorController.AnimStatus.START && !mAnimationInited) {
            mIndicatorController.initAnimation();
            mAnimationInited = true;
        }
        mIndicatorController.setAnimationStatus(mStatus);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps mDefSize unless the spec is EXACTLY or AT_MOST below it; for example,
        // AT_MOST 60 px with mDefSize 90 gives 60.
        setMeasuredDimension(resolveSize(mDefSize, widthMeasureSpec), resolveSize(mDefSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mIndicatorController.draw(canvas, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // restart runs first so that what cancel freed on detach is rebuilt before the animators
        // run. mAnimationInited stays true, so the cancelled animators are started again, not
        // recreated.
        mIndicatorController.restart();
        applyAnimationStatus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIndicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.CANCEL);
        mIndicatorController.cancel();
    }
}

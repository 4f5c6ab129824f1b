/*
 * A text view that shrinks its text in 2 px steps until the wrapped lines fit the space its parent
 * gives it. On global layout, a listener records the starting text size and the available box. The
 * box is the parent's size, minus the margins when the layout params are RelativeLayout ones,
 * minus the view's own padding. onTextChanged then tries candidate sizes with a StaticLayout at
 * that width. Text changes before those values are known are left at their current size.
 */
package com.app.arche.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.brilator.BrilaTorApp.R;

public class AutoScaleTextView extends AppCompatTextView {
    TextPaint mTextPaint;
    /**
     * Size in px captured at the first layout. Every fit attempt restarts from it, so shorter text
     * grows back to this size.
     */
    private float preferredTextSize;
    private float minTextSize;
    /**
     * Zero means the box has not been measured yet.
     */
    private int mMaxHeight;
    private int mMaxWidth;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView,
                        defStyle, 0);
        // In pixels; 10 px when the attribute is absent.
        minTextSize = ta.getDimension(R.styleable.AutoScaleTextView_minTextSize, 10);
        ta.recycle();

        mTextPaint = new TextPaint();
        // The listener stays registered and runs on every layout pass, but the zero checks make it
        // fill each value only until it becomes non-zero. A parent that still reports zero size is
        // measured again on the next pass.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (preferredTextSize == 0) {
                            preferredTextSize = getTextSize();
                        }
                        if (mMaxHeight == 0 || mMaxWidth == 0) {
                            // Assumes the parent is a ViewGroup.
                            mMaxHeight = ((ViewGroup) getParent()).getHeight();
                            mMaxWidth = ((ViewGroup) getParent()).getWidth();
                            ViewGroup.LayoutParams lp = getLayoutParams();
                            // Margins count only for RelativeLayout params. For example, a parent
                            // 300 px wide with margins of 10 and 10 and padding of 5 and 5 leaves
                            // 300 - 20 - 10 = 270 px.
                            if (lp instanceof RelativeLayout.LayoutParams) {

                                mMaxHeight = mMaxHeight
                                        - ((RelativeLayout.LayoutParams) lp).topMargin
                                        - ((RelativeLayout.LayoutParams) lp).bottomMargin;
                                mMaxWidth = mMaxWidth
                                        - ((RelativeLayout.LayoutParams) lp).leftMargin
                                        - ((RelativeLayout.LayoutParams) lp).rightMargin;
                            }
                            mMaxHeight = mMaxHeight - getPaddingTop()
                                    - getPaddingBottom();
                            mMaxWidth = mMaxWidth - getPaddingLeft()
                                    - getPaddingRight();

                        }

                    }
                });
    }

    /**
     * In px, like the sizes it is compared with; it takes effect on the next text change.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
            int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (preferredTextSize <= 0 || mMaxWidth <= 0 || mMaxHeight <= 0) {
            // available size is not known until the first layout pass
            return;
        }

        int availableWidth = mMaxWidth;
        int availableHeight = mMaxHeight;

        float newTextSize = preferredTextSize;
        while (true) {
            // The candidate size is applied to the view on each step, so getPaint() and
            // getLineHeight() below measure that size.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);

            StaticLayout layout = new StaticLayout(text, getPaint(),
                    availableWidth, Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(),
                    getLineSpacingExtra(), getIncludeFontPadding());
            // Height is the line count times the view's line height, so the fit depends on the
            // lines wrapped at availableWidth.
            int height = layout.getLineCount() * getLineHeight();

            if (height <= availableHeight) { // The available space has been
                                             // filled properly.
                break;
            }

            // The loop steps down only while the size is more than 2 px above the minimum. With a
            // preferred size of 30 and a minimum of 10, it tries 30, 28, ... 12 and then stops at
            // 12 even if the text still overflows.
            if (newTextSize > minTextSize + 2) { // The text does not fit yet,
                                                 // shrink it.
                newTextSize -= 2;
                continue;
            }
            break;
        }
    }
}

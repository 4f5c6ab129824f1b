/*
 * Lays a row's content view over a single menu button anchored at the right, and slides the
 * content left by mOffset pixels to uncover the button. Touch handling tells a horizontal drag,
 * which moves the offset with the finger, from a vertical one, which the parent list keeps. On
 * release the row animates fully open or closed. The drag, the animator and the open checks all
 * share mOffset, and setOffset keeps it between 0 and the button's width. Without a menu item,
 * every touch goes to FrameLayout.
 */
package com.app.arche.view.swipemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A list row holding the content view and, behind its right end, the one menu button. Dragging
 * the row left uncovers the button; a tap on it reports the row's adapter position.
 */
public class SwipeMenuLayout extends FrameLayout implements SwipeSwitch {

    private View mContentView;
    private TextView mMenuView;
    /**
     * Pixels the content is moved left: 0 when closed, equal to the menu width when fully open.
     */
    private int mOffset;
    private float mDownX;
    private float mDownY;
    /**
     * Previous x of the gesture, so each move applies only the delta since the last event; mDownX
     * stays fixed for the slop test.
     */
    private float mLastX;
    private boolean mDragging;
    private final int mTouchSlop;
    /**
     * Only one animation runs at a time; starting a new one cancels the running one.
     */
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Must run before any offset change, since setOffset moves mContentView without a null check.
     */
    public void setContentView(View contentView) {
        mContentView = contentView;
        addView(contentView);
    }

    /**
     * Adds the button of the menu, if the creator gave it one.
     */
    public void setMenu(SwipeMenu menu, final OnSwipeMenuItemClickListener listener) {
        SwipeMenuItem item = menu.getMenuItem();
        if (item == null) {
            return;
        }
        mMenuView = new TextView(getContext());
        mMenuView.setGravity(Gravity.CENTER);
        mMenuView.setBackgroundColor(item.getBackgroundColor());
        mMenuView.setText(item.getText());
        mMenuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
        mMenuView.setTextColor(item.getTextColor());
        // Hidden until the content starts to move; setOffset shows it whenever the offset is above
        // 0.
        mMenuView.setVisibility(INVISIBLE);
        mMenuView.setOnClickListener(v -> {
            if (listener != null && getParent() instanceof RecyclerView) {
                // The position is read at click time, so it follows items that moved. It can be
                // RecyclerView.NO_POSITION (-1) when the row is no longer found in its adapter.
                listener.onItemClick(this, ((RecyclerView) getParent()).getChildAdapterPosition(this));
            }
        });
        // Index 0 puts the button beneath the content in drawing order, so it shows only where the
        // content has slid away; END gravity pins it to the right edge.
        addView(mMenuView, 0, new LayoutParams(item.getWidth(), item.getHeight(), Gravity.END));
    }

    private int getMenuWidth() {
        // This is the laid-out width, so before the first layout it is 0 and the menu cannot open.
        return mMenuView == null ? 0 : mMenuView.getWidth();
    }

    private void setOffset(int offset) {
        // With a menu 200 px wide, 250 is clamped to 200 and -30 to 0.
        mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
        // A negative translation moves the content left, uncovering the button.
        mContentView.setTranslationX(-mOffset);
        if (mMenuView != null) {
            mMenuView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void smoothScrollTo(int offset) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The running animation is cancelled even when the target equals the current offset; then
        // nothing else happens.
        if (offset == mOffset) {
            return;
        }
        // Runs over 200 ms from the current offset to the target, and every frame goes through
        // setOffset, so clamping and button visibility stay right.
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(animation -> setOffset((int) animation.getAnimatedValue()));
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMenuView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resets the gesture state on each down. With a width of 1000 and an offset of
                // 200, only downs left of x = 800 land on the uncovered content.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // A tap on the uncovered content closes the menu instead of opening the row.
                return mOffset > 0 && ev.getX() < getWidth() - mOffset;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A horizontal move past the slop that beats the vertical move claims the gesture.
                // Disallowing the parent's intercept stops the list scrolling during the drag, and
                // resetting mLastX keeps the slop distance from being applied as a jump.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    mLastX = ev.getX();
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMenuView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Also checks the slop here for gestures that reached onTouchEvent without being
                // intercepted; unlike the intercept path, there is no vertical comparison.
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    // Follows the finger: moving 30 px left raises the offset by 30, and setOffset
                    // clamps the result.
                    setOffset(mOffset + (int) (mLastX - ev.getX()));
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Past half the width the row opens, otherwise it closes: with a 200 px menu,
                    // 120 opens and 100 closes.
                    if (mOffset > getMenuWidth() / 2) {
                        smoothOpenMenu();
                    } else {
                        smoothCloseMenu();
                    }
                } else if (mOffset > 0) {
                    // A tap without a drag while the menu is partly or fully open closes it.
                    smoothCloseMenu();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean isMenuOpen() {
        // True only when fully open; a width of 0 is excluded by the check for an offset above 0.
        return mOffset > 0 && mOffset == getMenuWidth();
    }

    @Override
    public boolean isMenuOpenNotEqual() {
        // True while the offset sits between the two ends, such as during a drag or an animation.
        return mOffset > 0 && mOffset != getMenuWidth();
    }

    @Override
    public boolean isRightMenuOpen() {
        // There is only a right-side menu, so the right-side checks give the same answers as the
        // general ones.
        return isMenuOpen();
    }

    @Override
    public boolean isRightMenuOpenNotEqual() {
        return isMenuOpenNotEqual();
    }

    @Override
    public void smoothOpenMenu() {
        if (mMenuView != null) {
            smoothScrollTo(getMenuWidth());
        }
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    @Override
    public void smoothCloseMenu(int direction) {
        // The direction is ignored, since only a right-side menu exists.
        smoothCloseMenu();
    }
}

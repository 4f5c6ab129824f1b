/*
 * Pull-to-refresh header whose visible height is the layout-param height of its inner container,
 * which starts at 0. XRecyclerView drives it: onMove adds drag distance, releaseAction decides on
 * release whether to refresh and animates to full or zero height, refreshComplete collapses it,
 * and showRefreshing opens it from code. While dragging the state moves between NORMAL and
 * RELEASE_TO_REFRESH; a release past full height makes it REFRESHING, completion makes it DONE,
 * and it returns to NORMAL after the collapse. setState keeps the label and spinner in step, and
 * only one height animator runs at a time.
 */
package com.app.arche.widget.xRv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.arche.widget.xRv.progressindicator.AVLoadingIndicatorView;
import com.app.arche.widget.xRv.progressindicator.indicator.BaseIndicatorController;
import com.brilator.BrilaTorApp.R;

/**
 * Row 0 of an XRecyclerView: collapsed to no height until the list is pulled down at its top. It
 * grows with the pull, turns the spinner with it, and past its full height a release refreshes.
 */
class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private final LinearLayout mContainer;
    private final AVLoadingIndicatorView mProgressView;
    private final TextView mStatusTextView;
    /**
     * Full open height: the release threshold and the height held while refreshing.
     */
    private final int mMeasuredHeight;
    /**
     * The comparisons below rely on NORMAL and RELEASE_TO_REFRESH being lower than REFRESHING and
     * DONE.
     */
    private int mState = STATE_NORMAL;
    private ValueAnimator mAnimator;

    ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMeasuredHeight = getResources().getDimensionPixelOffset(R.dimen.filter_item_height);

        mContainer = new LinearLayout(context);
        mContainer.setGravity(Gravity.CENTER);
        // A 0 px container keeps the wrap-content header collapsed until it is pulled.
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        mProgressView = new AVLoadingIndicatorView(context);
        mProgressView.setIndicatorColor(ContextCompat.getColor(context, R.color.colorAccent));
        mProgressView.setDefSize(getResources().getDimensionPixelSize(R.dimen.progress_footer_size));
        // The spinner stays still until a refresh starts.
        mProgressView.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
        mContainer.addView(mProgressView);

        mStatusTextView = new TextView(context);
        mStatusTextView.setTextColor(ContextCompat.getColor(context, R.color.color_dymic_forwarduser));
        mStatusTextView.setText(R.string.listview_header_hint_normal);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) getResources().getDimension(R.dimen.textandiconmargin);
        mContainer.addView(mStatusTextView, params);
    }

    int getState() {
        return mState;
    }

    void setState(int state) {
        // A repeated state is ignored, so the text and spinner are not reset on every move.
        if (state == mState) {
            return;
        }
        switch (state) {
            case STATE_NORMAL:
                mStatusTextView.setText(R.string.listview_header_hint_normal);
                mProgressView.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
                break;
            case STATE_RELEASE_TO_REFRESH:
                mStatusTextView.setText(R.string.listview_header_hint_release);
                break;
            case STATE_REFRESHING:
                mStatusTextView.setText(R.string.refreshing);
                mProgressView.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
                break;
            case STATE_DONE:
                mStatusTextView.setText(R.string.refresh_done);
                mProgressView.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
                break;
        }
        // Stored after the switch; a value with no case is kept with no change to the UI.
        mState = state;
    }

    int getVisibleHeight() {
        // Reads the layout-param height, not the measured one, so it reflects the last value set
        // even before layout runs.
        return mContainer.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Clamped at 0: height 10 with a delta of −25 gives 0, not −15.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    /**
     * Shows the header open at its full height, as while refreshing.
     */
    void showRefreshing() {
        setState(STATE_REFRESHING);
        smoothScrollTo(mMeasuredHeight, null);
    }

    @Override
    public void onMove(float delta) {
        // A collapsed header opens only on a downward delta; once open, upward moves shrink it.
        // The caller has already divided the delta by its drag rate.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            mProgressView.setVisibleHeight(getVisibleHeight());
            // While refreshing or done, a drag resizes without changing state. With full height
            // 120, 130 gives RELEASE_TO_REFRESH and 110 gives NORMAL again.
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        // Only a release beyond full height and before refreshing starts one, so a release during
        // a refresh returns false and triggers no second onRefresh.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        // Reads the state after the possible change: a refresh settles at full height, anything
        // else collapses to 0.
        smoothScrollTo(mState == STATE_REFRESHING ? mMeasuredHeight : 0, null);
        return isOnRefresh;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        smoothScrollTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling the animator also ends it, so the check keeps a refresh started
                // during the collapse from being reset to NORMAL.
                if (mState == STATE_DONE) {
                    setState(STATE_NORMAL);
                }
            }
        });
    }

    private void smoothScrollTo(int destHeight, Animator.AnimatorListener listener) {
        // The running animation is cancelled so two animators never fight over the height.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current height, so a collapse from 200 px and one from 40 px both take
        // 300 ms.
        mAnimator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(animation -> setVisibleHeight((int) animation.getAnimatedValue()));
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }
}

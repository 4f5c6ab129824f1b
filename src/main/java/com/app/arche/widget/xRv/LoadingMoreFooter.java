/*
 * A RecyclerView footer row that pairs a progress indicator with a text label and switches between
 * three load-more states. Both constructors run initView, which builds the children once and
 * starts the default indicator spinning. setProgressStyle can replace the indicator inside the
 * shared SimpleViewSwitcher. setState then updates the label, the indicator's visibility and
 * animation, and whether a tap on the footer does anything.
 */
package com.app.arche.widget.xRv;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.arche.ui.ArtistListActivity;
import com.app.arche.widget.xRv.progressindicator.AVLoadingIndicatorView;
import com.app.arche.widget.xRv.progressindicator.indicator.BaseIndicatorController;
import com.brilator.BrilaTorApp.R;

public class LoadingMoreFooter extends LinearLayout {

    /**
     * Values accepted by setState; any other value falls through the switch and leaves the footer
     * unchanged.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NOMORE = 2;
    private TextView mText;
    /**
     * Holds the current progress view; setProgressStyle swaps its content without touching the
     * text view.
     */
    private SimpleViewSwitcher progressCon;
    /**
     * Most recently created indicator; setState starts or ends its animation when the state
     * changes.
     */
    private AVLoadingIndicatorView mAvLoadingView;

    public LoadingMoreFooter(Context context) {
        super(context);
        initView();
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The layout params are RecyclerView.LayoutParams with full width and a fixed
     * filter_item_height, so the footer can be used directly as an item view. Each call appends
     * another switcher and text view, so it should run only once, as the constructors do.
     */
    public void initView() {
        setGravity(Gravity.CENTER);
        int listMoreViewHeight = getResources().getDimensionPixelOffset(R.dimen.filter_item_height);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listMoreViewHeight));

        progressCon = new SimpleViewSwitcher(getContext());
        progressCon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAvLoadingView = new AVLoadingIndicatorView(getContext());
        mAvLoadingView.setIndicatorColor(getResources().getColor(R.color.colorAccent));
        // Default style id, the same kind of value setProgressStyle passes through for any style
        // other than -1.
        mAvLoadingView.setIndicatorId(28);
        mAvLoadingView.setDefSize(getResources().getDimensionPixelSize(R.dimen.progress_footer_size));
        progressCon.setView(mAvLoadingView);
        if (mAvLoadingView != null) {
            // The animation starts at construction, so the footer is already spinning before the
            // first setState call.
            mAvLoadingView.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
        }
        addView(progressCon);

        mText = new TextView(getContext());
        mText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_dymic_forwarduser));
        mText.setText(getContext().getText(R.string.listview_loading));
        LinearLayout.LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin spaces the label away from the indicator; only the left side gets a
        // margin.
        param.setMargins((int) (getResources().getDimension(R.dimen.textandiconmargin)), 0, 0, 0);
        mText.setLayoutParams(param);
        addView(mText);
    }

    /**
     * Every value other than -1 is treated as an indicator id, and a fresh indicator is built for
     * it. The new view's animation is not started here; the next setState(STATE_LOADING) starts
     * it.
     */
    public void setProgressStyle(int style) {
        // -1 selects the system progress bar
        if (style == -1) {
            ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
            progressCon.setView(progressBar);
        } else {
            mAvLoadingView = new AVLoadingIndicatorView(getContext());
            mAvLoadingView.setIndicatorColor(getResources().getColor(R.color.colorAccent));
            mAvLoadingView.setIndicatorId(style);
            mAvLoadingView.setDefSize(getResources().getDimensionPixelSize(R.dimen.progress_footer_size));
            progressCon.setView(mAvLoadingView);
        }
    }

    /**
     * The listener is only attached in STATE_COMPLETE, so a tap can request more items only after
     * a load has finished; the other states clear it.
     */
    public void setState(int state, View.OnClickListener listener) {
        switch (state) {
            case STATE_LOADING:
                progressCon.setVisibility(View.VISIBLE);
                mText.setText(getContext().getText(R.string.listview_loading));
                this.setVisibility(View.VISIBLE);
                // Clearing the listener stops taps from firing another request while this load is
                // still in progress.
                this.setOnClickListener(null);
                if (mAvLoadingView != null)
                    mAvLoadingView.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
                break;
            case STATE_COMPLETE:
                mText.setText(getContext().getText(R.string.listview_more));
                this.setVisibility(View.VISIBLE);
                // Both STATE_COMPLETE and STATE_NOMORE hide the indicator and end its animation,
                // leaving only the label visible.
                progressCon.setVisibility(View.GONE);
                this.setOnClickListener(listener);
                if (mAvLoadingView != null)
                    mAvLoadingView.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
                break;
            case STATE_NOMORE:
                int strId= R.string.nomore_loading;
                Context context=getContext();
                // The artist-specific message is chosen only when the view's own context is an
                // ArtistListActivity instance; every other host gets the generic text.
                if(context instanceof ArtistListActivity){
                    strId=R.string.nomore_artist_loading;
                }
                mText.setText(getContext().getText(strId));
                progressCon.setVisibility(View.GONE);
                this.setVisibility(View.VISIBLE);
                this.setOnClickListener(null);
                if (mAvLoadingView != null)
                    mAvLoadingView.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
                break;
        }
    }
}

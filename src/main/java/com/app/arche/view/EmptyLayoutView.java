/*
 * A FrameLayout placeholder with three states shown over content: loading with a spinner, failed
 * with a retry control, and empty with an image and optional text. It inflates its layout into
 * itself and fills its child fields through ButterKnife. setState picks the state method, and each
 * state method sets the visibility of the view and of the children that state uses. Tapping the
 * retry group switches to loading before the retry listener runs.
 */
package com.app.arche.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.widget.xRv.progressindicator.AVLoadingIndicatorView;
import com.app.arche.widget.xRv.progressindicator.indicator.BaseIndicatorController;
import com.brilator.BrilaTorApp.R;

public class EmptyLayoutView extends FrameLayout {
    /**
     * Values accepted by setState; any other value is ignored and changes nothing.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_EMPTY = 2;

    @BindView(R.id.btnRetryGroup)
    RelativeLayout mBtnRetryGroup;
    @BindView(R.id.btnRetry)
    TextView mBtnRetry;
    @BindView(R.id.btnRetryTip)
    TextView mBtnRetryTip;
    @BindView(R.id.progressBar)
    protected AVLoadingIndicatorView mProgressBar;
    @BindView(R.id.textEmpty)
    TextView mTextEmpty;
    @BindView(R.id.imageEmpty)
    ImageView mImageEmpty;

    private OnReTryListener mOnReTryListener;

    public EmptyLayoutView(Context context) {
        this(context, null);
    }

    public EmptyLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this as root adds the layout's views as children and returns this.
        // getLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are initialized.
        View view = View.inflate(context, getLayoutId(), this);
        ButterKnife.bind(view);

        // The spinner's default size comes from a dimension resource, not from the layout.
        mProgressBar.setDefSize(getResources().getDimensionPixelSize(R.dimen.progress_normal_size));

        // The loading state is shown first, so the spinner is visible while the listener starts
        // the retry.
        mBtnRetryGroup.setOnClickListener((v) -> {
            loadinglayout();
            if (mOnReTryListener != null) {
                mOnReTryListener.onRetry();
            }
        });
    }

    /**
     * An overriding layout must contain all six bound ids, because binding requires each of them.
     */
    public int getLayoutId() {
        return R.layout.empty_layout;
    }

    public void setState(int state, String tip) {
        switch (state) {
            case STATE_LOADING:
                loadinglayout();
                break;
            case STATE_FAILED:
                failedLayout(tip);
                break;
            case STATE_EMPTY:
                emptyLayout(tip);
                break;
            default:
                break;
        }
    }

    public void loadinglayout() {
        setVisibility(VISIBLE);
        // INVISIBLE keeps the hidden views' space, so the layout does not shift between states.
        mBtnRetryGroup.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mProgressBar.setAnimationStatus(BaseIndicatorController.AnimStatus.START);

        mTextEmpty.setVisibility(INVISIBLE);
        mImageEmpty.setVisibility(INVISIBLE);
    }

    public void failedLayout(String tip) {
        setVisibility(VISIBLE);
        mBtnRetryGroup.setVisibility(VISIBLE);
        mProgressBar.setVisibility(INVISIBLE);

        mTextEmpty.setVisibility(INVISIBLE);
        mImageEmpty.setVisibility(INVISIBLE);

        // A null or empty tip leaves the retry text as it was.
        if (!TextUtils.isEmpty(tip)) {
            mBtnRetry.setText(tip);
        }
    }

    public void emptyLayout(String tip) {
        setVisibility(VISIBLE);
        mBtnRetryGroup.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(INVISIBLE);

        mImageEmpty.setVisibility(VISIBLE);
        // With no tip, the empty text is GONE rather than INVISIBLE, so the image is laid out
        // alone.
        if (!TextUtils.isEmpty(tip)) {
            mTextEmpty.setVisibility(VISIBLE);
            mTextEmpty.setText(tip);
        } else {
            mTextEmpty.setVisibility(GONE);
        }
    }

    /**
     * The same value is applied to the retry text, the retry tip and the empty text.
     */
    public void setTextColor(int colorRes) {
        mBtnRetry.setTextColor(colorRes);
        mBtnRetryTip.setTextColor(colorRes);

        mTextEmpty.setTextColor(colorRes);
    }

    /**
     * Hides the whole placeholder; any later state call makes it visible again.
     */
    public void dismissEmpty() {
        setVisibility(GONE);
    }

    public void setOnReTryListener(OnReTryListener onReTryListener) {
        mOnReTryListener = onReTryListener;
    }

    public interface OnReTryListener {
        void onRetry();
    }
}

/*
 * Fragment base that subclasses fill in through getLayoutId and configViews. onCreateView
 * inflates, binds and configures the view. onDestroy drops the page's Rx subscriptions and Handler
 * callbacks. The helper methods switch the optional EmptyLayoutView between its loading, failed,
 * empty and hidden states.
 */
package com.app.arche.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.arche.view.EmptyLayoutView;
import com.brilator.BrilaTorApp.R;
import com.lanrirel.audioplayer.ui.BaseMusicFragment;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of every page: inflates getLayoutId, binds the views, runs configViews, owns the request
 * subscriptions and the loading/failed/empty overlay.
 */
public abstract class BaseFragment extends BaseMusicFragment implements EmptyLayoutView.OnReTryListener {
    protected View mRootView;
    protected Context mContext;
    protected Handler mHandler = new Handler();

    @Nullable
    @BindView(R.id.emptyLayout)
    protected EmptyLayoutView mEmptyLayoutView;

    private CompositeSubscription mSubscriptions = new CompositeSubscription();
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    protected abstract void configViews();

    protected abstract String getTAG();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mContext = getActivity();
        // Binding comes before configViews so subclasses can use their bound views there; mContext
        // is the activity, set before either.
        mUnbinder = ButterKnife.bind(this, mRootView);
        // The empty layout is optional; pages whose layout lacks it leave the field null, and
        // every helper below then does nothing.
        if (mEmptyLayoutView != null) {
            mEmptyLayoutView.setOnReTryListener(this);
        }
        configViews();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound views when the view goes, while the fragment itself may live
        // on and create a new view.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every subscription added through addSubScription is unsubscribed here; in RxJava, a
        // subscription added to a CompositeSubscription after this is unsubscribed at once.
        mSubscriptions.unsubscribe();
        // Passing null removes all pending callbacks and messages of mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void addSubScription(Subscription subscription) {
        mSubscriptions.add(subscription);
    }

    public void loadinglayout() {
        if (mEmptyLayoutView != null) mEmptyLayoutView.loadinglayout();
    }

    public void failedLayout(String tip) {
        if (mEmptyLayoutView != null) mEmptyLayoutView.failedLayout(tip);
    }

    public void emptyLayout(String tip) {
        if (mEmptyLayoutView != null) mEmptyLayoutView.emptyLayout(tip);
    }

    public void dismissEmpty() {
        if (mEmptyLayoutView != null) mEmptyLayoutView.dismissEmpty();
    }

    public void setEmptyLayoutStyle(int bgColor, int textColor) {
        if (mEmptyLayoutView != null) {
            mEmptyLayoutView.setBackgroundColor(bgColor);
            mEmptyLayoutView.setTextColor(textColor);
        }
    }

    @Override
    public void onRetry() {
    }
}

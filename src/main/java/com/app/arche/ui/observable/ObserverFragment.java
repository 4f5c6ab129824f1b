/*
 * Keeps a pager page's scroll in step with a collapsing header that the host activity owns.
 * onAttach requires the host to implement ObserverActivity and keeps that reference until
 * onDetach. The page reports its own scroll upward through notifyScrollChanged, and the host moves
 * it back through syncScroll; subclasses support both by implementing getApproximateScrollY and
 * scrollTo. The page's data object is saved to and restored from the instance state under a single
 * key.
 */
package com.app.arche.ui.observable;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.arche.fragment.BaseFragment;
import com.app.arche.net.bean.DynamicBean;

import java.io.Serializable;

public abstract class ObserverFragment<T extends Serializable> extends BaseFragment {

    public static final String KEY_PARAME = "DATA";

    protected T mData;

    protected ObserverActivity mObserverActivity;

    //滑动事件通知，header高度修改等：
    public abstract void notifyHeaderChanged(int headerHeight);


    public abstract void stopScroll();


    public void onLikeChanged(String objId, boolean isLike) {

    }

    public void notifyDynamicChanged(DynamicBean dynamicBean) {

    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // On recreation the saved data is read back and passed through onDetailChanged, so
        // subclass overrides can refill their views before the view is returned; on first creation
        // nothing is restored.
        if (savedInstanceState != null) {
            mData = (T) savedInstanceState.getSerializable(KEY_PARAME);
            if (mData != null) {
                onDetailChanged(mData);
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // mData may still be null here; putSerializable stores the null as well.
        outState.putSerializable(KEY_PARAME, mData);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement ObserverActivity, so
        // later calls on mObserverActivity can rely on the interface.
        if (!(context instanceof ObserverActivity)) {
            throw new RuntimeException("Activity should be ObserverActivity");
        }
        mObserverActivity = (ObserverActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mObserverActivity = null;
    }

    public void onDetailChanged(T data) {
        mData = data;
    }

    /**
     * 任意滑动过后的header跟fragment滑动的同步
     *
     * @param currentHeaderScrollY, 当前头部滑动的距离
     * @param headerMaxScrollY,     头部最大滑动距离
     */
    public void syncScroll(int currentHeaderScrollY, int headerMaxScrollY) {
        //头部未滑到最大距离，或fragment滑动距离小于头部滑动距离时，同步fragment的滚动位置：
        if (currentHeaderScrollY < headerMaxScrollY || getApproximateScrollY() < currentHeaderScrollY) {
            // The page gets the negated header scroll: with the header collapsed by 300 px,
            // scrollTo(-300) lines the page's top up with the header. Example: with a max of 558
            // and the header at 558, a page scrolled to 800 is left alone, but a page at 200 is
            // moved to match.
            scrollTo(-currentHeaderScrollY);
        }
    }

    public abstract int getApproximateScrollY();

    public abstract void scrollTo(int yScrolled);


    public void notifyScrollChanged(int dy, int newState) {
        // Only the page the user is looking at drives the header; scroll events from hidden pages
        // are dropped.
        if (getUserVisibleHint()) {
            mObserverActivity.onFragmentScroll(getApproximateScrollY(), dy, newState);
        }
    }


    public String getTitle() {
        return "";
    }


    public void setHeight(View view, int height) {
        // Does nothing when the view is null or has no layout params yet.
        if (view != null) {
            ViewGroup.LayoutParams headerLP = view.getLayoutParams();
            if (headerLP != null) {
                headerLP.height = height;
                view.setLayoutParams(headerLP);
            }
        }
    }


}

package com.app.arche.ui.observable;

/**
 * Implemented by the host activity. Fragments hold it as mObserverActivity from onAttach until
 * onDetach.
 */
public interface ObserverActivity {
    void notifyHeaderChanged(int height, boolean smooth);

    /**
     * fragemnt滚动，观察者activity需要将header的动作和fragment的内容滑动进行同步
     *
     * @param scrollY  fragment 的滑动距离
     * @param dy       滑动方向
     * @param newState 滑动状态
     */
    void onFragmentScroll(int scrollY, int dy, int newState);

    int getHeaderHeight();

    int getHeaderScrollY();

    int getHeaderMaxScrollY();

    void syncScroll();

    void stopScroll();

    int getMinScrollContentHeight();

    boolean isTabAlignTop();
}

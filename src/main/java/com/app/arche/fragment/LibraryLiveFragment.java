/*
 * Shows a paged list of live broadcasts in a pull-to-refresh recycler, then keeps each entry's
 * status and counts current by polling. requestLiveIndex fetches one page: page 1 rebuilds mList,
 * and later pages append live beans. Each successful load passes the ids of all LiveBean items to
 * the interval manager through updateLids. The manager's subscriber updates those beans in place
 * and drops ended ones. It re-requests page 1 when a status change leaves no bean counted. Polling
 * restarts on resume or when the fragment becomes visible, and stops on pause, when hidden, and on
 * login or logout events, which also reload page 1.
 */
package com.app.arche.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.app.arche.control.ToastManager;
import com.app.arche.factory.FindItemTitleFactory;
import com.app.arche.factory.LiveItemFactory;
import com.app.arche.factory.LiveShowFactory;
import com.app.arche.live.manager.LiveStatusIntervalManger;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.LiveIndexBean;
import com.app.arche.net.bean.LiveStatusBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.ViewUtils;
import com.app.arche.widget.xRv.XRecyclerView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

public class LibraryLiveFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.img_bg)
    ImageView mBgImageView;
    @BindView(R.id.img_bg_mask)
    View mMaskView;

    /**
     * The same list backs the adapter and is edited by the polling callback. It holds three kinds
     * of entry: the show list as one entry, the Integer 1 placed before the live beans, and
     * LiveBean items.
     */
    private List<Object> mList = new ArrayList<>();

    AssemblyRecyclerAdapter mAdapter;

    /**
     * Stays true until the first successful load. It decides whether a failure shows the failed
     * layout or only a toast, and onRetry sets it back to true.
     */
    private boolean mIsInit = true;
    /**
     * Both page counters come from the server response. Load-more asks for mCurrentPage + 1, and
     * once current reaches total no more loading is offered.
     */
    private int mCurrentPage = 1;
    private int mTotalPage = 1;
    private String mLids;
    private LiveStatusIntervalManger mIntervalManger;

    public static LibraryLiveFragment instance() {
        return new LibraryLiveFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library_find;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        initRecyclerView();
        initView();
        initLiveStatusIntervalManager();
    }

    private void initLiveStatusIntervalManager() {
        // Each poll result carries a status map keyed by bean id, which is matched against the
        // LiveBean entries now in mList.
        mIntervalManger = new LiveStatusIntervalManger((BaseActivity) getActivity(), mHandler, new NetSubscriber<LiveStatusBean>(getContext()) {
            @Override
            protected void onError(ApiException ex) {

            }

            @Override
            public void onNext(LiveStatusBean liveStatusBean) {
                // Counts the LiveBean entries still in the list after this pass. These are beans
                // absent from the map, beans whose status is null or unchanged, and beans whose
                // new status is not ended. For example, with three beans where one changes to
                // ended, that bean is removed, the count is 2 and the adapter refreshes without a
                // reload.
                int onlyLiveingSize = 0;
                boolean isUpdate = false;
                // An explicit Iterator is used so ended beans can be removed while walking;
                // removing inside a for-each loop would throw ConcurrentModificationException.
                for (Iterator iterator = mList.iterator(); iterator.hasNext(); ) {
                    Object needUpdateData = iterator.next();
                    if (needUpdateData instanceof LiveBean) {
                        if (liveStatusBean.mFullStatus.containsKey(((LiveBean) needUpdateData).id)) {
                            LiveStatusBean.LiveStatus updateStatus = liveStatusBean.mFullStatus.get(((LiveBean) needUpdateData).id);
                            ((LiveBean) needUpdateData).ordernum = updateStatus.ordernum;
                            ((LiveBean) needUpdateData).backplaynum = updateStatus.backplaynum;
                            ((LiveBean) needUpdateData).viewnum = updateStatus.viewnum;
                            String newStatus = updateStatus.status;
                            // The three counts are always copied, but only a non-null, different
                            // status marks isUpdate, so count-only changes do not trigger
                            // notifyDataSetChanged.
                            if (newStatus != null
                                    && !newStatus.equals(((LiveBean) needUpdateData).status)) {
                                ((LiveBean) needUpdateData).status = newStatus;
                                if (((LiveBean) needUpdateData).isEnd()) {
                                    iterator.remove();
                                } else {
                                    onlyLiveingSize ++;
                                }
                                isUpdate = true;
                                // Skips the increment below, so a bean already counted in this
                                // branch is not counted twice and a removed bean is not counted at
                                // all.
                                continue;
                            }
                            onlyLiveingSize ++;
                        } else {
                            onlyLiveingSize ++;
                        }
                    }
                }
                if (isUpdate) {
                    mAdapter.notifyDataSetChanged();
                    if (onlyLiveingSize == 0) {//只有未开播和直播间可以监听 若不存在直播间 需要重新刷新一下接口 获取最新直播间数据
                        requestLiveIndex(1);
                    }
                }
            }
        });
    }

    private void initRecyclerView() {
        //初始化布局样式
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        // 设置是否可以下拉刷新
        mXRecyclerView.setPullRefreshEnabled(true);
        // 设置是否可以上拉加载更多
        mXRecyclerView.setLoadingMoreEnabled(true);
        // 设置动画
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new AssemblyRecyclerAdapter(mList);
        mAdapter.addItemFactory(new LiveShowFactory());
        mAdapter.addItemFactory(new FindItemTitleFactory());
        mAdapter.addItemFactory(new LiveItemFactory());

        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                requestLiveIndex(1);
            }

            @Override
            public void onLoadMore() {
                // The next page follows the last page number the server reported, not the last one
                // requested.
                requestLiveIndex(mCurrentPage + 1);
            }
        });
        // 添加顶部工具栏的高度，避免遮挡
        mXRecyclerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.toolbar_height), 0, 0);
        // With the toolbar-height top padding, this lets rows scroll through the padded area while
        // the first row still starts below the toolbar.
        mXRecyclerView.setClipToPadding(false);
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a resumed fragment that is visible and shown to the user moves the parent's
                // toolbar.
                if (isResumed() && LibraryLiveFragment.this.getUserVisibleHint() && isVisible()) {
                    syncToolbar();
                }
            }
        });
    }

    private void initView() {
        // The loading state stays until the first response, after which mIsInit routes to
        // dismissEmpty or failedLayout.
        loadinglayout();
        requestLiveIndex(mCurrentPage);
    }


    /**
     * Pages start at 1, and page 1 replaces the list instead of appending to it.
     */
    private void requestLiveIndex(int page) {
        String token = SharedPreferencesUtil.getToken();
        Observable<BaseHttpResult<LiveIndexBean>> getLiveIndex =
                Http.getService().requestLiveIndex(token,
                        String.valueOf(page));

        Observable<LiveIndexBean> observable = getLiveIndex.compose(new NetTransformer<>());
        Subscription subscription =
                observable.subscribe(
                        new NetSubscriber<LiveIndexBean>(getActivity()) {
                            @Override
                            public void onNext(LiveIndexBean liveIndex) {
                                if (liveIndex != null) {
                                    // The background is blurred from the first show's cover_pic.
                                    // The mask appears only when that url is non-empty.
                                    if (page == 1) {
                                        mXRecyclerView.refreshComplete();
                                        mList.clear();
                                        if (liveIndex.showList.size() > 0) {
                                            mList.add(liveIndex.showList);
                                            String url = liveIndex.showList.get(0).cover_pic;
                                            if (!TextUtils.isEmpty(url)) {
                                                GlideUtils.displayBlurImg(getActivity(), url, 0,
                                                        mBgImageView);
                                                mMaskView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        if (liveIndex.liveList.size() > 0) {
                                            // The Integer 1 entry is placed ahead of the live
                                            // beans on page 1 only.
                                            mList.add(1);
                                            mList.addAll(liveIndex.liveList);
                                        }
                                    } else {
                                        if (liveIndex.liveList.size() > 0) {
                                            mList.addAll(liveIndex.liveList);
                                        }
                                    }
                                    mCurrentPage = liveIndex.current;
                                    mTotalPage = liveIndex.total;
                                    if (mIsInit) {
                                        dismissEmpty();
                                        mIsInit = false;
                                    }
                                    updateView();
                                    // For example, current 2 of total 3 keeps load-more open,
                                    // while current 3 of total 3 sets no-more.
                                    if (mCurrentPage < mTotalPage) {
                                        mXRecyclerView.setNoMore(false);
                                        mXRecyclerView.loadMoreComplete();
                                    } else {
                                        mXRecyclerView.setNoMore(true);
                                    }
                                    // Restarts polling with the ids of the whole updated list, so
                                    // newly loaded beans are included. Here the delay is 10000,
                                    // whereas resume and visibility pass 0.
                                    updateLids(10000L);
                                }
                            }

                            @Override
                            protected void onError(ApiException ex) {
                                // Before the first success, a failure replaces the content with
                                // the failed layout. After that it only ends the matching refresh
                                // or load-more indicator and shows a toast.
                                if (mIsInit) {
                                    failedLayout(ex.getMessage());
                                } else {
                                    if (page == 1) {
                                        mXRecyclerView.refreshComplete();
                                    } else {
                                        mXRecyclerView.loadMoreComplete();
                                    }
                                    ToastManager.toast(ex.message);
                                }
                            }
                        });
        addSubScription(subscription);
    }

    private void updateView() {
        mAdapter.setDataList(mList);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Resetting the flag makes a failed retry show the failed layout again.
        mIsInit = true;
        requestLiveIndex(1);
    }

    /**
     * Joins the bean ids with pipes. For ids 5 and 9 the builder holds "5|9|", and the trailing
     * pipe is deleted to give "5|9". With no beans, polling is stopped. The null guard covers
     * callbacks that run before configViews creates the manager.
     */
    private void updateLids(long delay) {
        if (mIntervalManger != null) {
            StringBuilder lids = new StringBuilder();
            for (Object obj : mList) {
                if (obj instanceof LiveBean) {
                    lids.append(((LiveBean) obj).id).append("|");
                }
            }
            if (!TextUtils.isEmpty(lids)) {
                lids.deleteCharAt(lids.length() - 1);
                mIntervalManger.start(lids.toString(), delay);
            } else {
                mIntervalManger.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing 0 as the delay, instead of the 10000 used after a load.
        updateLids(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIntervalManger != null) {
            mIntervalManger.stop();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so the Login and logout handlers below receive
        // events.
        RxBus.get().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        RxBus.get().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The visibility hint can arrive before resume, so polling restarts only for a resumed
            // fragment.
            if (isResumed()) {
                updateLids(0);
                if (isVisible()) {
                    syncToolbar();
                }
            }
        } else {
            if (mIntervalManger != null) {
                mIntervalManger.stop();
            }
        }
    }

    private void syncToolbar() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof MainLibraryFragment) {
            ((MainLibraryFragment) parentFragment).syncToolbar(this, ViewUtils.getRecyclerViewFirstViewScrollY(mXRecyclerView));
        }
    }

    @Subscribe(tags = {
        @Tag("Login")
    })
    public void onLoginSuccess(Integer type) {
        // Polling stays stopped until the reload succeeds and updateLids starts it with the new
        // ids.
        mIntervalManger.stop();
        requestLiveIndex(1);
    }

    @Subscribe(tags = {
            @Tag("logout")
    })
    public void onLogoutSuccess(Integer type) {
        // Logout is handled the same way as login.
        mIntervalManger.stop();
        requestLiveIndex(1);
    }
}

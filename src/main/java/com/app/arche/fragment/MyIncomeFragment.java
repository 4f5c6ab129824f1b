/*
 * Shows one of three paged income lists in a pull-to-refresh recycler: gifts, awards, or a third
 * cash list chosen by the "type" argument. configViews reads the type, wires the refresh and
 * load-more callbacks to requestGiftList, and starts the first load. Each response lands in the
 * shared mList, which the adapter then reads. mCurrentPage, mTotalPage and mIsInit are updated by
 * the callbacks and decide the next page number, whether more pages remain, and whether a result
 * is treated as the first load.
 */
package com.app.arche.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.app.arche.control.ToastManager;
import com.app.arche.factory.GiftFactory;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.MyGiftListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

public class MyIncomeFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    XRecyclerView mXRecyclerView;


    /**
     * Set from the "type" argument. If no arguments are set it stays 0, which is TYPE_GIFT.
     */
    private int mType;

    private AssemblyRecyclerAdapter mAdapter;

    /**
     * Page counters copied from the last non-empty response. Load-more asks for mCurrentPage + 1.
     */
    public int mCurrentPage = 1;
    public int mTotalPage = 1;

    public static final int TYPE_GIFT = 0;
    public static final int TYPE_AREWARD = 1;
    public static final int TYPE_RECEIVE = 2;

    /**
     * True until the first non-empty response arrives. While true, results fill the page body and
     * errors or empty results show a full-page layout instead of toasts.
     */
    private boolean mIsInit = true;

    private List<Object> mList = new ArrayList<>();

    @BindView(R.id.fragment_root)
    RelativeLayout mFragmentRoot;

    /**
     * The type is passed through arguments, not a setter, so it is still there when the fragment
     * is recreated from saved state.
     */
    public static MyIncomeFragment instance(int type) {
        MyIncomeFragment instance = new MyIncomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        instance.setArguments(bundle);
        return instance;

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
        // Without arguments mType keeps its default of 0.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getActivity());
        linerLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linerLayoutManager);
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingMoreEnabled(true);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestGiftList(1);
            }

            @Override
            public void onLoadMore() {
                // If the last load ended on page 2, this asks for page 3.
                requestGiftList(mCurrentPage + 1);
            }
        });

        // The adapter is built over the same list object the callbacks change, and setDataList is
        // called again after each change.
        mAdapter = new AssemblyRecyclerAdapter(mList);
        mAdapter.addItemFactory(new GiftFactory());

        mXRecyclerView.setAdapter(mAdapter);
        initView();
    }

    private void initView() {
        mFragmentRoot.setBackgroundColor(getResources().getColor(R.color.color_white));
        setEmptyLayoutStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like));
        // The loading layout shows before the first request. mCurrentPage is still 1 here, so page
        // 1 is fetched.
        loadinglayout();
        requestGiftList(mCurrentPage);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // mIsInit is not reset, so a retry after a failed first load still goes through the
        // first-load branch.
        requestGiftList(1);
    }

    private void requestGiftList(final int pageNum)  {

        String token = SharedPreferencesUtil.getToken();
        Observable<BaseHttpResult<MyGiftListBean>> observable;

        // Any type other than TYPE_GIFT or TYPE_AREWARD falls through to the cash list.
        if (mType == TYPE_GIFT) {
            observable = Http.getService().requestGiftList(token, String.valueOf(pageNum));
        } else if (mType == TYPE_AREWARD) {
            observable = Http.getService().requestAwardList(token, String.valueOf(pageNum));
        } else {
            observable = Http.getService().requestCashList(token, String.valueOf(pageNum));
        }

        Subscription subscription = observable
                .compose(new NetTransformer<MyGiftListBean>())
                .subscribe(new NetSubscriber<MyGiftListBean>(getActivity()) {

                    @Override
                    protected void onError(ApiException e) {
                        // Page 1 covers both the first load and pull-to-refresh, so an error there
                        // replaces the page with the failure layout. A failed later page only
                        // stops the footer indicator and toasts.
                        if (pageNum == 1) {
                            mXRecyclerView.refreshComplete();
                            failedLayout(e.getMessage());
                        } else {
                            mXRecyclerView.loadMoreComplete();
                            ToastManager.toast(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(MyGiftListBean bean) {
                        if (bean != null && bean.mGiftList.size() > 0) {
                            mCurrentPage = bean.current;
                            mTotalPage = bean.total;
                            dismissEmpty();
                            // On the first load no refresh indicator is running, so the list is
                            // filled without calling refreshComplete.
                            if (mIsInit) {
                                mList.clear();
                                mList.addAll(bean.mGiftList);
                                mIsInit = false;
                            } else {
                                if (pageNum == 1) {
                                    mList.clear();
                                    mXRecyclerView.refreshComplete();
                                } else {
                                    mXRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(bean.mGiftList);
                            }
                            // setNoMore(true, true) is used when the server reports a single page.
                            // Otherwise more pages remain while current is below total. For
                            // example, current 2 of 3 allows load-more, and current 3 of 3 stops
                            // it.
                            if (mTotalPage == 1) {
                                mXRecyclerView.setNoMore(true, true);
                            } else {
                                if (mCurrentPage >= mTotalPage) {
                                    mXRecyclerView.setNoMore(true);
                                } else {
                                    mXRecyclerView.setNoMore(false);
                                }
                            }
                            mAdapter.setDataList(mList);
                        } else {
                            int stringId;
                            if(mType == TYPE_GIFT){
                                stringId = R.string.empty_gift;
                            } else if(mType == TYPE_AREWARD){
                                stringId = R.string.empty_award;
                            } else {
                                stringId = R.string.empty_hongbao;
                            }
                            // mIsInit stays true after an empty first load, so the next non-empty
                            // response is handled as a first load again.
                            if (mIsInit) {
                                emptyLayout(getResources().getString(stringId));
                            } else {
                                // A page-1 refresh that comes back empty leaves mList and the
                                // shown rows as they were.
                                if (pageNum == 1) {
                                    mXRecyclerView.refreshComplete();
                                } else {
                                    mXRecyclerView.loadMoreComplete();
                                }
                                ToastManager.toast(stringId);
                            }
                        }
                    }
                });
            // The subscription is handed to the base class rather than kept here.
            addSubScription(subscription);
    }
}

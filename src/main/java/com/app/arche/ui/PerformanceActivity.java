/*
 * Lists ShowBean items with pull-to-refresh and load-more, fetched page by page through
 * requestShowList. configViews sets up the toolbar and list first, then shows the loading state
 * and requests page 1. Each response updates mCurrentPage, mTotalPage and mList, which the adapter
 * wraps. mIsInit decides whether an empty or failed result takes over the whole screen or only
 * stops a spinner and shows a toast.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.app.arche.control.ToastManager;
import com.app.arche.factory.ShowListFactory;
import com.app.arche.model.DividerItemDecoration;
import com.app.arche.net.bean.ShowBean;
import com.app.arche.net.bean.ShowListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

/**
 * 通告列表页
 */
public class PerformanceActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private AssemblyRecyclerAdapter mAdapter;

    /**
     * 当前页与总页数
     */
    private int mCurrentPage = 1;
    /**
     * Both values come from the server on each non-empty page. Load-more requests mCurrentPage +
     * 1, and paging stops once current reaches total.
     */
    private int mTotalPage = 1;
    /**
     * 数据列表
     */
    private List<ShowBean> mList = new ArrayList<>();
    /**
     * 是否初始化
     */
    private boolean mIsInit = true;//第一次加载

    public static void launch(Context context) {
        Intent intent = new Intent(context, PerformanceActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        // Views are built first so the adapter and listeners exist before the first response
        // reaches onNext.
        initViews();
        initData();
    }


    private void initData() {
        loadinglayout();
        requestShowList(1);
    }


    private void initViews() {
        setBaseToolBar(mToolbar, R.string.show_title);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.divider_height);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, dividerHeight, Color.parseColor("#353131"), 0));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Refresh always reloads page 1, and load-more asks for the page after the last one
        // received. An empty page leaves mCurrentPage as it was, so the same page is requested
        // again next time.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestShowList(1);

            }

            @Override
            public void onLoadMore() {
                requestShowList(mCurrentPage + 1);
            }
        });


        //设置适配器
        mAdapter = new AssemblyRecyclerAdapter(mList);
        mAdapter.addItemFactory(new ShowListFactory());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void requestShowList(final int pageNum) {

        // The page number is sent as a string, and the request's subscription is passed to
        // addSubScription.
        addSubScription(Http.getService().requestShowList(""+pageNum).compose(new NetTransformer<ShowListBean>())
                .subscribe(new NetSubscriber<ShowListBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        // A failure before anything has loaded replaces the screen. Later, pageNum
                        // tells which spinner to stop (1 for refresh, any other page for
                        // load-more) before the message is toasted.
                        if (mIsInit) {
                            failedLayout(e.getMessage());
                        } else {
                            if (pageNum == 1) {
                                mRecyclerView.refreshComplete();
                            } else {
                                mRecyclerView.loadMoreComplete();
                            }
                            ToastManager.toast(e.getMessage());
                        }
                    }


                    @Override
                    public void onNext(ShowListBean bean) {
                        // An empty page changes neither paging state nor list contents. It follows
                        // the same first-load-versus-later split as errors.
                        if (bean == null || bean.ShowList.size() <= 0) {
                           if (mIsInit) {
                                emptyLayout("暂无数据");
                            } else {
                                if (pageNum == 1) {
                                    mRecyclerView.refreshComplete();
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                ToastManager.toast("暂无数据");
                            }
                        } else {
                            mCurrentPage = bean.current;
                            mTotalPage = bean.total;
                            // The first successful page always replaces the list and hides the
                            // loading layout. After that, page 1 replaces and later pages append:
                            // for example, 10 rows plus a 10-row page 2 gives 20.
                            if (mIsInit) {
                                dismissEmpty();
                                mList.clear();
                                mList.addAll(bean.ShowList);
                                mAdapter.setDataList(mList);
                                mIsInit = false;
                            } else {
                                if (pageNum == 1) {
                                    mRecyclerView.refreshComplete();
                                    mList.clear();
                                    mList.addAll(bean.ShowList);
                                    mAdapter.setDataList(mList);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                    mList.addAll(bean.ShowList);
                                    mAdapter.setDataList(mList);
                                }
                            }
                            // For example, current 1 of total 4 keeps load-more on, and current 4
                            // of 4 turns it off. The load-more spinner was already stopped above,
                            // so only the no-more flag changes here.
                            if (mCurrentPage >= mTotalPage) {
                                mRecyclerView.setNoMore(true);
                            } else {
                                mRecyclerView.setNoMore(false);
                            }
                        }
                    }
                }));

    }


    /**
     * 重试
     */
    @Override
    public void onRetry() {
        // Reloads page 1 and leaves mIsInit as it is. mIsInit stays true until a non-empty page
        // has arrived, so until then the result takes the first-load branches.
        requestShowList(1);
    }

}

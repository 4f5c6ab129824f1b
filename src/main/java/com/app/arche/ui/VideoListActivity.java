/*
 * Shows a two-column grid of videos fetched page by page from the server. Pull-to-refresh reloads
 * page 1, and scrolling to the end fetches the next page. configViews() sets up the toolbar and
 * list, then starts the first request. Every response lands in the subscriber inside
 * requestVideoList, which updates the shared list mList, the page counters and the list's loading
 * state. The mIsInit flag decides whether a failure replaces the screen with the failure layout or
 * only shows a toast, and onRetry() sets it again so the next load behaves like the first.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.ToastManager;
import com.app.arche.factory.ItemVideoFactory;
import com.app.arche.model.GridItemDecoration;
import com.app.arche.net.bean.VideoBean;
import com.app.arche.net.bean.VideoListBean;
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

public class VideoListActivity extends BaseActivity {

    @BindView(R.id.toolbarMenu) TextView  toolbarMenu;
    @BindView(R.id.toolbar) Toolbar       mToolbar;
    @BindView(R.id.recyclerView) XRecyclerView mRecyclerView;
    @BindView(R.id.radio_Btn_group) View        mRadioBrnGroup;
    @BindView(R.id.viewRoot) ViewGroup      viewRoot;

    private AssemblyRecyclerAdapter mAdapter;
    /**
     * True until the first non-empty page arrives. While it is true, errors and empty results go
     * to failedLayout instead of a toast.
     */
    private boolean                 mIsInit  = true;
    /**
     * The same list is handed to the adapter: a refresh clears it and load-more appends to it.
     */
    private List<VideoBean>         mList    = new ArrayList<>();
    /**
     * Only updated from a non-empty response, so after a failed load-more the next attempt asks
     * for the same page again.
     */
    private int                     mCurrentPageNum = 1;
    private int                     mTotalPageNum = 1;

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, VideoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recycler_layout;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        initTitle();
        initRecyclerView();
        initView();
    }

    private void initTitle() {
        mToolbar.setBackgroundColor(0xFF030303);
        setBaseToolBar(mToolbar, R.string.video_cn);
    }

    private void initRecyclerView() {
        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridItemDecoration(mContext));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.common_bg));

        mAdapter = new AssemblyRecyclerAdapter(mList);
        mAdapter.addItemFactory(new ItemVideoFactory());
        mRecyclerView.setAdapter(mAdapter);

        // Refresh always restarts at page 1. Load-more asks for the page after the last one
        // received, for example page 3 after page 2 came back.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                requestVideoList(1);
            }

            @Override
            public void onLoadMore() {
                requestVideoList(mCurrentPageNum + 1);
            }
        });
    }

    private void initView() {
        // The first request runs while mIsInit is still true, so its failure shows the failure
        // layout rather than a toast.
        loadinglayout();
        requestVideoList(1);
    }

    private void updateRecycleView() {
        mAdapter.setDataList(mList);
    }

    private void requestVideoList(final int pageNum) {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(
                Http.getService().requestVideoList(token, String.valueOf(pageNum))
                        .compose(new NetTransformer<VideoListBean>())
                        .subscribe(new NetSubscriber<VideoListBean>(this) {
                            @Override
                            protected void onError(ApiException e) {
                                // Before any page has loaded, the failure takes over the screen;
                                // afterwards the current list stays and only a toast appears.
                                if (mIsInit) {
                                    failedLayout(e.message);
                                } else {
                                    ToastManager.toast(e.message);
                                }
                                // The refresh or load-more indicator is closed to match the
                                // request that failed, chosen by the pageNum captured from the
                                // call.
                                if (pageNum == 1) {
                                    mRecyclerView.refreshComplete();
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                            }

                            @Override
                            public void onNext(VideoListBean bean) {
                                // A null bean or a page with no items counts as no data and goes
                                // to the else branch below.
                                if (null != bean && bean.list.size() > 0) {
                                    mCurrentPageNum = bean.current;
                                    mTotalPageNum = bean.total;

                                    // On the first load the list is replaced, and neither
                                    // refreshComplete nor loadMoreComplete is called.
                                    if (mIsInit) {
                                        dismissEmpty();
                                        mList.clear();
                                        mList.addAll(bean.list);
                                        mIsInit = false;
                                    } else {
                                        // Later, page 1 means a refresh, so the old items are
                                        // dropped before the new ones are added; any other page is
                                        // appended.
                                        if (pageNum == 1) {
                                            mList.clear();
                                            mRecyclerView.refreshComplete();
                                        } else {
                                            mRecyclerView.loadMoreComplete();
                                        }
                                        mList.addAll(bean.list);
                                    }
                                    // With one page in total, the list is marked as having no more
                                    // at once, using the two-argument form. Otherwise no-more
                                    // follows the page counters: current 3 of total 3 stops
                                    // load-more, while 2 of 3 keeps it on.
                                    if (mTotalPageNum == 1) {
                                        mRecyclerView.setNoMore(true, true);
                                    } else {
                                        if (mCurrentPageNum >= mTotalPageNum) {
                                            mRecyclerView.setNoMore(true);
                                        } else {
                                            mRecyclerView.setNoMore(false);
                                        }
                                    }
                                    updateRecycleView();
                                } else {
                                    // An empty result on the first load shows the failure layout
                                    // with the empty text. Later it shows a toast and closes
                                    // whichever indicator the request opened.
                                    if (mIsInit) {
                                        failedLayout(getResources().getString(R.string.empty_normal));
                                    } else {
                                        ToastManager.toast(R.string.empty_normal);
                                        if (pageNum == 1) {
                                            mRecyclerView.refreshComplete();
                                        } else {
                                            mRecyclerView.loadMoreComplete();
                                        }
                                    }
                                }
                            }
                        })
        );
    }
    @Override
    public void onRetry() {
        super.onRetry();
        // Resetting the flag makes the reload replace mList and send failures to failedLayout
        // again.
        mIsInit = true;
        requestVideoList(1);
    }
}

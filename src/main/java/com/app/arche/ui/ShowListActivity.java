/*
 * Shows a two-column grid of recommended artists fetched from the server, with pull-to-refresh and
 * no paging. configViews sets up the toolbar, the grid and its adapter, then shows the loading
 * layout and sends the first request; pull-to-refresh and onRetry send the same request again. The
 * mIsInit flag decides how each reply is shown. During the first load or after a retry, failures
 * and empty answers replace the page with the failure or empty layout; on a refresh, they end the
 * refresh spinner and show a toast instead.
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
import com.app.arche.factory.ArtistItemFactory;
import com.app.arche.model.GridItemDecoration;
import com.app.arche.net.bean.MusicAuthorBean;
import com.app.arche.net.bean.MusicAuthorListBean;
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

public class ShowListActivity extends BaseActivity {


    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    private AssemblyRecyclerAdapter mAdapter;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * True until the first non-empty reply arrives, and set back to true by onRetry.
     */
    private Boolean mIsInit = true;
    @BindView(R.id.radio_Btn_group)
    View mRadioBrnGroup;

    @BindView(R.id.viewRoot)
    ViewGroup viewRoot;
    /**
     * Each non-empty reply replaces this list instead of appending to it, and the adapter then
     * receives the new list through setDataList.
     */
    private List<MusicAuthorBean> mList = new ArrayList<>();


    public static void launch(Context from) {
        Intent intent = new Intent();
        intent.setClass(from, ShowListActivity.class);
        from.startActivity(intent);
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
        setBaseToolBar(mToolbar,R.string.artist_cn);
    }

    /**
     * A GridLayoutManager with span 2 puts two items in each row. Loading more is turned off, so
     * onLoadMore stays empty and only pull-to-refresh triggers requestArtist.
     */
    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new GridItemDecoration(mContext));
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.common_bg));

        mAdapter = new AssemblyRecyclerAdapter(mList);
        mAdapter.addItemFactory(new ArtistItemFactory());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestArtist();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // The radio group in the shared layout is not used here, so it is hidden and disabled.
        mRadioBrnGroup.setVisibility(View.GONE);
        mRadioBrnGroup.setEnabled(false);

    }

    private void initView() {
        loadinglayout();
        requestArtist();
    }

    private void updateRecycleView() {
        mAdapter.setDataList(mList);
    }

    /**
     * The token is read each time a request is sent, so a refresh uses the current stored token;
     * the subscription is registered through addSubScription.
     */
    private void requestArtist() {
        String mToken = SharedPreferencesUtil.getToken();
        addSubScription(  Http.getService().requestRecommedAuthor(mToken)
                .compose(new NetTransformer<MusicAuthorListBean>())
                .subscribe(new NetSubscriber<MusicAuthorListBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        if (mIsInit) {
                            failedLayout(e.message);
                        } else {
                            mRecyclerView.refreshComplete();
                            ToastManager.toast(e.message);
                        }
                    }



                    @Override
                    public void onNext(MusicAuthorListBean bean) {
                        // A null or empty reply shows the empty layout on the first load, or a
                        // toast on a refresh, and the current list is kept unchanged.
                        if (bean != null && bean.authorList.size() > 0){
                            if (mIsInit) {
                                // On the first success the loading layout is dismissed and mIsInit
                                // is cleared, so later replies are handled as refreshes.
                                dismissEmpty();
                                mIsInit = false;
                            } else {
                                mRecyclerView.refreshComplete();
                            }
                            mList = bean.authorList;

                            updateRecycleView();

                        } else {
                            if (mIsInit) {
                                emptyLayout(getResources().getString(R.string.empty_normal));
                            } else {
                                mRecyclerView.refreshComplete();
                                ToastManager.toast(R.string.empty_normal);
                            }

                        }

                    }
                }));
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Resetting mIsInit makes the retried request report errors and empty results through
        // full-page layouts again, as on the first load.
        mIsInit =true;
        requestArtist();
    }
}

/*
 * Builds the music discovery page: a pull-to-refresh list whose rows come from one server index
 * request. configViews sets up the list and then shows the loading layout and starts the first
 * request. Each response clears and refills the shared mList in a fixed order. Music, ads, authors
 * and videos each become one row holding a whole list. Albums follow as a title marker plus one
 * row each. The first music cover is blurred into the page background. mIsInit tells the first
 * load, which uses the page's loading and failure layouts, apart from a pull refresh, which uses
 * the refresh spinner and toasts. Scrolling and visibility changes report the list's scroll offset
 * to the parent library fragment so it can adjust its toolbar.
 */
package com.app.arche.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.app.arche.MyApplication;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.factory.FindAdsFactory;
import com.app.arche.factory.FindAlbumItemFactory;
import com.app.arche.factory.FindArtistFactory;
import com.app.arche.factory.FindItemTitleFactory;
import com.app.arche.factory.FindRecommendFactory;
import com.app.arche.factory.FindVideoFactory;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.FindBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.NetworkUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.ViewUtils;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

public class LibraryFindFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.img_bg)
    ImageView mBgImageView;
    @BindView(R.id.img_bg_mask)
    View mMaskView;


    /**
     * Backing list shared with mAdapter. Each response rebuilds it from scratch. It holds whole
     * lists, album beans and an Integer title marker.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * True until the first response arrives, and set back to true by onRetry. It picks between the
     * full-page feedback and the pull-refresh feedback.
     */
    private boolean mIsInit = true;

    AssemblyRecyclerAdapter mAdapter = null;

    public static LibraryFindFragment instance() {
        return new LibraryFindFragment();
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
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());


        // The adapter picks a row layout by asking each of the six factories in turn which item
        // types it handles.
        mAdapter = new AssemblyRecyclerAdapter(mList);
        mAdapter.addItemFactory(new FindRecommendFactory());
        mAdapter.addItemFactory(new FindAdsFactory());
        mAdapter.addItemFactory(new FindArtistFactory());
        mAdapter.addItemFactory(new FindVideoFactory());
        mAdapter.addItemFactory(new FindItemTitleFactory());
        mAdapter.addItemFactory(new FindAlbumItemFactory());
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestIndex();
            }

            // Load-more is turned off, so this callback has nothing to do.
            @Override
            public void onLoadMore() {

            }
        });
        // The top padding equals the toolbar height, and clipping is off, so the first row starts
        // below the toolbar but scrolled content can pass behind it.
        mXRecyclerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.toolbar_height), 0, 0);
        mXRecyclerView.setClipToPadding(false);
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a resumed page that the user can actually see updates the toolbar, so
                // hidden sibling pages do not fight over it.
                if(isResumed() && getUserVisibleHint() && isVisible()) {
                    syncToolbar();
                }
            }
        });
    }

    private void initView() {
        loadinglayout();
        requestIndex();
    }

    private void requestIndex() {
        String token = SharedPreferencesUtil.getToken();
        Observable<BaseHttpResult<FindBean>> observable = Http.getService()
                .requestIndex(token);

        // NetTransformer unwraps the BaseHttpResult so the subscriber receives the FindBean
        // directly.
        Observable<FindBean> newObservable = observable.compose(new NetTransformer<>());

        Subscription subscription = newObservable.subscribe(new NetSubscriber<FindBean>(getActivity()) {
            @Override
            public void onNext(FindBean findBean) {
                dismissEmpty();
                // On a refresh, the spinner is stopped here, and a toast is still shown if the
                // device reports no network.
                if (!mIsInit) {
                    mXRecyclerView.refreshComplete();
                    if (!NetworkUtils.isConnected(MyApplication.gContext)) {
                        ToastManager.toast(R.string.error_network_unavailable);
                    }
                } else {
                    mIsInit = false;
                }
                // The list is cleared first, so a refresh replaces the rows instead of appending
                // to them.
                mList.clear();

                // The recommended music list is stored app-wide even when it is empty.
                MyApplication.gContext.setRecommendMusicList(findBean.musicList);

                if (findBean.musicList.size() > 0) {
                    // The whole music list becomes one row, handled by a single factory.
                    mList.add(findBean.musicList);


                    MusicInfo info = findBean.musicList.get(0).musicInfo;
                    if (info != null) {
                        String coverPic;
                        // Prefers the small cover and falls back to the full cover when the small
                        // one is empty.
                        if (!TextUtils.isEmpty(info.small_cover_pic)) {
                            coverPic = info.small_cover_pic;
                        } else {
                            coverPic = info.cover_pic;
                        }

                        GlideUtils.displayBlurImg(getActivity(), coverPic, 0, mBgImageView);
                        mMaskView.setVisibility(View.VISIBLE);
                    }
                }
                if (findBean.adsList.size() > 0) {
                    mList.add(findBean.adsList);
                }
                if (findBean.musicAuthorList.size() > 0) {
                    mList.add(findBean.musicAuthorList);
                }
                if (findBean.videoList.size() > 0) {
                    mList.add(findBean.videoList);
                }
                // An album list of 3 produces 4 rows: an Integer 0 that renders as a section
                // title, then one row per album.
                if (findBean.albumList.size() > 0) {
                    // 标题类型
                    mList.add(Integer.valueOf(0));
                    for (int i = 0; i < findBean.albumList.size(); i++) {
                        mList.add(findBean.albumList.get(i));
                    }
                }

                mAdapter.setDataList(mList);
            }

            @Override
            protected void onError(ApiException e) {
                // On the first load, a failure swaps in the failed layout with the error message.
                // After that, it only stops the spinner and toasts the message.
                if (mIsInit) {
                    failedLayout(e.getMessage());
                } else {
                    mXRecyclerView.refreshComplete();
                    ToastManager.toast(e.getMessage());
                }
            }
        });
        // The subscription is handed to the base fragment's addSubScription.
        addSubScription(subscription);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry counts as a first load again, so success and failure use the full-page feedback.
        mIsInit = true;
        requestIndex();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case where a pager makes this page visible without any scroll happening.
        if(isVisibleToUser && this.isResumed() && this.isVisible()) {
            syncToolbar();
        }
    }

    private void syncToolbar() {
        Fragment fragment = getParentFragment();
        // The parent gets the scroll offset of the list's first view, and only when the parent is
        // a MainLibraryFragment.
        if(fragment instanceof MainLibraryFragment) {
            ((MainLibraryFragment) fragment).syncToolbar(this, ViewUtils.getRecyclerViewFirstViewScrollY(mXRecyclerView));
        }
    }

}

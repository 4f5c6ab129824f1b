/*
 * Shows one leaderboard page of a music library: a pull-to-refresh list whose header holds a cover
 * image, the board's names, a share button and page-indicator dots, followed by either the board's
 * songs or a list of genre boards. The RankBean passed through newInstance chooses the mode: a
 * null, empty or "0" id loads the genre boards, and any other id loads that board's songs. Each
 * successful response, and a failed song request, first calls addRankHeader, which adds the header
 * only once, and then fills mList, the shared list the adapter draws. The cached song list later
 * feeds the share sheet and the play-queue methods, and scrolling reports the list's offset to the
 * parent fragment's toolbar.
 */
package com.app.arche.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.MyApplication;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.factory.EmptyViewFactory;
import com.app.arche.factory.ItemMusicFactory;
import com.app.arche.factory.RankKindItemFactory;
import com.app.arche.factory.RankRandomItemFactory;
import com.app.arche.model.DividerItem2Decoration;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.RankBean;
import com.app.arche.net.bean.RankDetailBean;
import com.app.arche.net.bean.RankDetailListBean;
import com.app.arche.net.bean.RankKindListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.NetworkUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.ViewUtils;
import com.app.arche.view.DynamicHeightImageView;
import com.app.arche.view.EmptyLayoutView;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

/**
 * 音乐库--->排行榜
 */
public class LibraryRankChildFragment extends BaseFragment {


    /**
     * Filled by the view binding class; pull-to-refresh is on and load-more is off.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView mXRecyclerView;
    /**
     * Draws mList; the four factories added in initRecyclerView decide how each entry, marker or
     * bean, is shown.
     */
    AssemblyRecyclerAdapter mAdapter;
    @BindView(R.id.fragment_root)
    View mRootView;

    /**
     * Board passed through newInstance; its id picks the mode, and its cover and names fill the
     * header.
     */
    RankBean mRankBean;
    RankKindListBean mRankKindListBean;
    /**
     * Last non-empty song list. Empty or failed responses never overwrite it, so sharing and
     * queueing keep using the previous good result.
     */
    RankDetailListBean mRankDetailListBean;
    private MainLibraryFragment mLibraryFragment;

    /**
     * Stays null until addRankHeader inflates the header.
     */
    private LinearLayout mPointRealContainerLl;
    /**
     * Index of this page among mMaxNum pages; addPoints draws mMaxNum dots and enables the dot at
     * this index.
     */
    private int mCurrentPos;
    private int mMaxNum;

    /**
     * Set before every request, so addRankHeader can pick the header text and share button.
     */
    private int mType; //0--榜单详情  1--风格榜
    /**
     * Reused buffer, cleared and refilled on each play call.
     */
    private ArrayList<MusicInfo> mMusicList = new ArrayList<>();

    /**
     * Values go into the argument Bundle so onCreate can read them back, also when the system
     * recreates the fragment. Example: newInstance(bean, 1, 3) gives a header with three dots, the
     * second one enabled.
     */
    public static LibraryRankChildFragment newInstance(RankBean rankBean, int currentPos, int maxNum) {
        final Bundle args = new Bundle();
        args.putSerializable("mRankBean", rankBean);
        args.putInt("mCurrentPos", currentPos);
        args.putInt("mMaxNum", maxNum);
        final LibraryRankChildFragment mFragment = new LibraryRankChildFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: no board, position 0 and no dots.
        if (getArguments() != null) {
            mRankBean = (RankBean) getArguments().getSerializable("mRankBean");
            mCurrentPos = getArguments().getInt("mCurrentPos");
            mMaxNum = getArguments().getInt("mMaxNum");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_library_rank_child;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    /**
     * The adapter and listeners must exist before initView starts a request, because its callbacks
     * write to them.
     */
    @Override
    protected void configViews() {
        initRecyclerView();
        loadinglayout();
        initView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
        DividerItem2Decoration tdecoration = new DividerItem2Decoration(getActivity(), LinearLayoutManager.VERTICAL, dividerHeight, 0xff474543);
        mXRecyclerView.addItemDecoration(tdecoration);
        // A height of 160 dp, converted to pixels, for the empty and error item.
        int height = ScreenUtils.dpToPxInt(160);
        final String emptyMsg = getContext().getResources().getString(R.string.empty_rank_detail);
        // The adapter is built on mList itself, and every later setDataList call passes that same
        // list.
        mAdapter = new AssemblyRecyclerAdapter(mList);
        mAdapter.addItemFactory(new RankRandomItemFactory(this));
        // Retry in the empty view repeats the request for the current mode.
        mAdapter.addItemFactory(new EmptyViewFactory(height, emptyMsg, new EmptyLayoutView.OnReTryListener() {
            @Override
            public void onRetry() {
                fetchDetail();
            }
        }));
        mAdapter.addItemFactory(new RankKindItemFactory());
        mAdapter.addItemFactory(new ItemMusicFactory(2));
        mXRecyclerView.setAdapter(mAdapter);
        // Pull-down repeats the request; onLoadMore does nothing because load-more is disabled.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                fetchDetail();
            }

            @Override
            public void onLoadMore() {

            }
        });
        //设置背景色
        mRootView.setBackgroundColor(getResources().getColor(R.color.common_bg));
        // Only the page the user sees reports its scroll offset, so pages that are off screen
        // never move the shared toolbar.
        mXRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isResumed() && getUserVisibleHint() && isVisible()) {
                    syncToolbar();
                }

            }

        });
    }

    /**
     * Example: id "12" sets mType 0 and loads board 12's songs; an id of null, "" or "0" loads the
     * genre boards instead.
     */
    private void initView() {
        //风格榜
        String rankId = mRankBean.id;
        if (TextUtils.isEmpty(rankId) || "0".equals(rankId)) {
            //获取风格列表
            mType = 1;
            requestRankKind();
        } else {
            mType = 0;
            requestRankDetail(rankId);
        }
    }

    /**
     * Same choice as initView, used by pull-to-refresh and by the empty view's retry; the header
     * is not added again because mIsInit is already false by then.
     */
    private void fetchDetail() {
        //风格榜
        String rankId = mRankBean.id;
        if (TextUtils.isEmpty(rankId) || "0".equals(rankId)) {
            mType = 1;
            //获取风格列表
            requestRankKind();
        } else {
            mType = 0;
            requestRankDetail(rankId);
        }
    }

    /**
     * What the adapter shows: a leading true followed by songs, genre board beans, 0 for an empty
     * result, or 1 for a failed request.
     */
    List<Object> mList = new ArrayList<>();
    /**
     * True until the first header is added; the callbacks use it to tell the first load, which
     * calls dismissEmpty, from a pull refresh, which ends the spinner.
     */
    boolean mIsInit = true;

    /**
     * Rebuilds mList from scratch. Example: a detail result with three songs gives [true, m1, m2,
     * m3]; a genre result gives one entry per board; null gives [0]; any other type leaves the
     * list empty.
     */
    final void updateRecycleView(Object result) {
        mList.clear();
        if (result != null) {
            if (result instanceof RankDetailListBean) {
                //详细
                mList.add(true);
                RankDetailListBean mRankDetailListBean = (RankDetailListBean) result;
                for (int i = 0; i < mRankDetailListBean.mList.size(); i++) {
                    RankDetailBean mDetailBean = mRankDetailListBean.mList.get(i);
                    mList.add(mDetailBean.musicInfo);
                }
            } else if (result instanceof RankKindListBean) {
                //风格榜
                RankKindListBean mRankKindListBean = (RankKindListBean) result;
                for (int i = 0; i < mRankKindListBean.mList.size(); i++) {
                    mList.add(mRankKindListBean.mList.get(i));
                }
            }
        } else {
            mList.add(0);
        }
        // RecyclerView throws if its adapter changes while it computes a layout, so in that case
        // the update is posted to run afterwards.
        if (!mXRecyclerView.isComputingLayout()) {
            mAdapter.setDataList(mList);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setDataList(mList);
                }
            });
        }
    }

    private void requestRankDetail(String rankId) {
        final Observable<BaseHttpResult<RankDetailListBean>> observable = Http.getService().requestRankDetail(rankId);
        final Observable<RankDetailListBean> newObservable = observable.compose(new NetTransformer<RankDetailListBean>());
        final Subscription Subscription = newObservable.subscribe(new NetSubscriber<RankDetailListBean>(getActivity()) {

            @Override
            public void onNext(RankDetailListBean mRankDetailListBean) {
                if (mIsInit) {
                    dismissEmpty();
                } else {
                    mXRecyclerView.refreshComplete();
                    // Only during a refresh: a toast appears when the device has no connection,
                    // even though data arrived.
                    if (!NetworkUtils.isConnected(MyApplication.gContext)) {
                        //加载失败的提示
                        ToastManager.toast(R.string.error_network_unavailable);
                    }
                }
                // Cover order: the board's own cover, else the first song's cover_pic, else its
                // small_cover_pic; the string stays empty when nothing is found.
                String picUrl = "";
                if (mRankBean != null && !TextUtils.isEmpty(mRankBean.cover_pic)) {
                    picUrl = mRankBean.cover_pic;
                }
                if (mRankDetailListBean != null && mRankDetailListBean.mList.size() > 0) {
                    //缓存给share
                    LibraryRankChildFragment.this.mRankDetailListBean = mRankDetailListBean;
                    // Only a non-empty result replaces the cached list.
                    if (TextUtils.isEmpty(picUrl)) {
                        RankDetailBean mDetailBean = mRankDetailListBean.mList.get(0);
                        if (!TextUtils.isEmpty(mDetailBean.musicInfo.cover_pic)) {
                            picUrl = mDetailBean.musicInfo.cover_pic;
                        } else {
                            picUrl = mDetailBean.musicInfo.small_cover_pic;
                        }
                    }
                    addRankHeader(picUrl);
                    updateRecycleView(mRankDetailListBean);
                } else {
                    // An empty result still adds the header on the first load, then shows the
                    // empty entry [0].
                    addRankHeader(picUrl);
                    updateRecycleView(null);
                }
            }

            @Override
            protected void onError(ApiException ex) {
                if (mIsInit) {
                    dismissEmpty();
                } else {
                    mXRecyclerView.refreshComplete();
                }
                String picUrl = "";
                if (mRankBean != null && !TextUtils.isEmpty(mRankBean.cover_pic)) {
                    picUrl = mRankBean.cover_pic;
                }
                addRankHeader(picUrl);
                mList.clear();
                mList.add(1);
                if (!mXRecyclerView.isComputingLayout()) {
                    mAdapter.setDataList(mList);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setDataList(mList);
                        }
                    });
                }
            }
        });
        addSubScription(Subscription);
    }

    private void requestRankKind() {
        final Observable<BaseHttpResult<RankKindListBean>> observable = Http.getService().requestRankKind();
        final Observable<RankKindListBean> newObservable = observable.compose(new NetTransformer<RankKindListBean>());
        final Subscription Subscription = newObservable.subscribe(new NetSubscriber<RankKindListBean>(getActivity()) {

            @Override
            public void onNext(RankKindListBean mRankKindListBean) {
                // Both branches end the refresh spinner; the first load also dismisses the initial
                // state.
                if (mIsInit) {
                    dismissEmpty();
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.refreshComplete();
                }
                // picUrl is always empty here, so the cover comes from the first song of the first
                // genre board, which therefore must hold at least one song.
                String picUrl = "";
                if (mRankKindListBean != null && mRankKindListBean.mList.size() > 0) {
                    LibraryRankChildFragment.this.mRankKindListBean = mRankKindListBean;
                    if (TextUtils.isEmpty(picUrl)) {
                        RankDetailListBean rankDetailListBean = mRankKindListBean.mList.get(0);
                        RankDetailBean mDetailBean = rankDetailListBean.mList.get(0);
                        if (!TextUtils.isEmpty(mDetailBean.musicInfo.cover_pic)) {
                            picUrl = mDetailBean.musicInfo.cover_pic;
                        } else {
                            picUrl = mDetailBean.musicInfo.small_cover_pic;
                        }
                    }
                    addRankHeader(picUrl);
                    updateRecycleView(mRankKindListBean);
                } else {
                    addRankHeader(picUrl);
                    updateRecycleView(null);
                }
            }

            @Override
            protected void onError(ApiException ex) {
                // No header is added on this path, so after a failed first load mIsInit stays true
                // and the next success still adds the header.
                if (mIsInit) {
                    dismissEmpty();
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.refreshComplete();
                }
                mList.clear();
                mList.add(1);
                if (!mXRecyclerView.isComputingLayout()) {
                    mAdapter.setDataList(mList);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.setDataList(mList);
                        }
                    });
                }
            }
        });
        addSubScription(Subscription);
    }

    /**
     * Runs its body once: mIsInit turns false here, so later refreshes keep the first header and
     * its cover. The header goes into the list through addHeaderView, above the adapter's items.
     */
    final void addRankHeader(String picUrl) {
        if (mIsInit) {
            mIsInit = false;
            View view = View.inflate(getActivity(), R.layout.rank_head_item_layout, null);
            DynamicHeightImageView rank_image = (DynamicHeightImageView) view.findViewById(R.id.rank_image);
            TextView rank_name = (TextView) view.findViewById(R.id.rank_name);
            TextView rank_en = (TextView) view.findViewById(R.id.rank_en);
            ImageView rank_share = (ImageView) view.findViewById(R.id.rank_share);
            mPointRealContainerLl = (LinearLayout) view.findViewById(R.id.rank_indictor_group);
            addPoints();
            //设置图片
            GlideUtils.displayHttpImg(getContext(), picUrl, R.mipmap.cover_album, rank_image);
            if (mType == 0) {
                rank_name.setText(mRankBean.rank_name);
                rank_en.setText(mRankBean.en_name);
                rank_share.setVisibility(View.VISIBLE);
                // The share button appears only for a real board (mType 0) and opens the share
                // sheet for mRankBean.
                rank_share.setOnClickListener(v -> showRankDialog(getActivity(), mRankBean));
            } else {
                rank_name.setText("风格榜");
                rank_en.setText("Genre");
                rank_share.setVisibility(View.GONE);
            }
            mXRecyclerView.addHeaderView(view);
        }
    }

    /**
     * Clears the container first so that repeated calls never duplicate dots. Example: mMaxNum 3
     * and mCurrentPos 1 give disabled, enabled, disabled dots, drawn by the selector drawable. The
     * 7-pixel margins are raw pixels, not dp.
     */
    private void addPoints() {
        mPointRealContainerLl.removeAllViews();
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewParams.setMargins(7, 7, 7, 7);
        for (int i = 0; i < mMaxNum; i++) {
            ImageView iv_point = new ImageView(getContext());
            iv_point.setLayoutParams(imageViewParams);
            //设置图片作为图标
            iv_point.setImageResource(R.drawable.flybanner_selector);
            //只有当前位置的指示点可用
            if (i == mCurrentPos) {
                iv_point.setEnabled(true);
            } else {
                iv_point.setEnabled(false);
            }
            //为LinearLayout添加ImageView
            mPointRealContainerLl.addView(iv_point);
        }
    }

    /**
     * Disables every dot and then enables one; currentPoint must be below the number of dots.
     */
    private void switchToPoint(int currentPoint) {
        for (int i = 0; i < mPointRealContainerLl.getChildCount(); i++) {
            mPointRealContainerLl.getChildAt(i).setEnabled(false);
        }
        mPointRealContainerLl.getChildAt(currentPoint).setEnabled(true);
    }

    /**
     * Keeps the last created sheet, so code outside this method can reach it.
     */
    public Dialog mSheet;

    /**
     * Builds a one-entry menu list holding 3 and hands it to DialogHelper; only the head click
     * does work.
     */
    public void showRankDialog(Context mContext, RankBean rankBean) {
        List<Object> mMenuList = new ArrayList<>();
        mMenuList.add(3);
        mSheet = DialogHelper.createActionSheet(mContext, mMenuList, new DialogHelper.OnItemClickListener() {
            @Override
            public void onEnter() {

            }

            @Override
            public void onHeadClick(Object object, int position) {
                // Reached only from the share button, which shows only for mType 0. It reads the
                // first song of the cached detail list, when there is one.
                String coverUrl = "";
                if (mRankDetailListBean != null && mRankDetailListBean.mList.size() > 0) {
                    RankDetailBean mDetailBean = mRankDetailListBean.mList.get(0);
                    // The share cover prefers small_cover_pic, the reverse of the header's order.
                    if (!TextUtils.isEmpty(mDetailBean.musicInfo.small_cover_pic)) {
                        coverUrl = mDetailBean.musicInfo.small_cover_pic;
                    } else {
                        coverUrl = mDetailBean.musicInfo.cover_pic;
                    }
                }
                //分享
                ShareCLickManager.shareRank(rankBean, coverUrl, position);

            }

            @Override
            public void onItemClick(View view, int dataIndex, int status) {

            }
        });
    }

    /**
     * Lets the base class run its retry, then repeats the request for the board's mode.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        initView();
    }

    /**
     * Queues every song of the cached list in random order; with no cached list, an empty list is
     * passed on.
     */
    public void addRandomPlayList() {
        mMusicList.clear();
        if (mRankDetailListBean != null) {
            for (int i = 0; i < mRankDetailListBean.mList.size(); i++) {
                MusicInfo musicInfo = mRankDetailListBean.mList.get(i).musicInfo;
                mMusicList.add(musicInfo);
            }
        }
        MusicClickManager.addRandomList(getActivity(), mMusicList);
    }

    /**
     * Queues the cached songs in list order together with musicInfo, the song that was tapped;
     * with no cached list the queue is empty.
     */
    public void addPlayList(MusicInfo musicInfo) {
        mMusicList.clear();
        if (mRankDetailListBean != null) {
            for (int i = 0; i < mRankDetailListBean.mList.size(); i++) {
                MusicInfo musicInfo2 = mRankDetailListBean.mList.get(i).musicInfo;
                mMusicList.add(musicInfo2);
            }
        }
        MusicClickManager.addOrderList(getActivity(), mMusicList, musicInfo, true);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes the visible one, the toolbar syncs at once, so it matches this
        // page's scroll position before any scroll happens.
        if (isVisibleToUser && isResumed() && isVisible()) {
            syncToolbar();
        }
    }

    /**
     * Sends the first item's scroll offset to whichever parent type hosts this page;
     * MainLibraryFragment also receives the page itself, and any other parent gets nothing.
     */
    public void syncToolbar() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MainLibraryFragment) {
            ((MainLibraryFragment) fragment).syncToolbar(this,
                    ViewUtils.getRecyclerViewFirstViewScrollY(mXRecyclerView));
        } else if (fragment instanceof LibraryRankFragment) {
            LibraryRankFragment libraryRankFragment = (LibraryRankFragment) fragment;
            libraryRankFragment.syncToolbar(ViewUtils.getRecyclerViewFirstViewScrollY(mXRecyclerView));
        }
    }
}

/*
 * Shows one list of songs, chosen by the int "type" extra: the user's own uploads, another user's
 * works, favourites, downloads or play history. configViews reads the extras, registers with
 * RxBus, sets the title, builds the recycler view and then loads data, in that order. For every
 * type except downloads, requestList fetches pages from the HTTP service and either replaces or
 * extends mList, which backs the adapter. For downloads, mList is taken from DownloadManager's
 * completed-download list, and requestMuiscListByMId fetches current counters for those songs and
 * saves them. RxBus events for favourite deletion, download deletion and download completion
 * update the list until onDestroy unregisters.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicDownloadInfo;
import com.app.arche.db.MusicInfo;
import com.app.arche.download.DownloadManager;
import com.app.arche.download.DownloadTask;
import com.app.arche.download.DownloadTaskListener;
import com.app.arche.factory.ItemMusicFactory;
import com.app.arche.model.DividerItemDecoration;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.MusicListBean;
import com.app.arche.net.bean.MusicListByMidBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.xRv.XRecyclerView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

public class MusicLibraryActivity extends BaseActivity {

    /**
     * Values for the "type" extra: 0 and 1 are user-work lists and 2 to 4 are the user's own
     * lists. initTitle, initRecycleView, initData and requestList each branch on them.
     */
    public static final int USER_MUSIC_MINE = 0;
    public static final int USER_MUSIC_OTHER = 1;

    public static final int LOCAL_HEART = 2;
    public static final int LOCAL_DOWNLOAD = 3;
    public static final int LOCAL_HISTORY = 4;

    @BindView(R.id.viewRoot)
    ViewGroup viewRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;

    /**
     * Starts this screen with a list type and a user id; requestList reads the uid only for
     * USER_MUSIC_OTHER.
     */
    public static void launch(Activity context, int type, String uid) {
        Intent intent = new Intent();
        intent.setClass(context, MusicLibraryActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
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

    private int mType;
    private String mUid;
    /**
     * Both page fields are overwritten from each non-empty server response; onLoadMore asks for
     * mCurrentPageNum + 1.
     */
    private int mCurrentPageNum = 1;
    private int mTotalPageNum = 1;

    /**
     * True until a first page arrives after the initial load or a retry. A page-1 result then
     * either just clears it (loading layout) or ends a pull-to-refresh. On a page-1 error it picks
     * between the failed layout and a toast.
     */
    private boolean mIsInit = true;

    private AssemblyRecyclerAdapter mAdapter;
    /**
     * Backing list for the adapter. The download branches reassign it to DownloadManager's list
     * object, so later clear or addAll calls act on that shared list.
     */
    private List<MusicInfo> mList = new ArrayList<>();

    @Override
    protected void configViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // With no extra the default 0 selects USER_MUSIC_MINE, and mUid stays null.
            mType = intent.getIntExtra("type", 0);
            mUid = intent.getStringExtra("uid");
        }
        // Must be matched by the unregister in onDestroy, or the bus keeps this activity as a
        // subscriber.
        RxBus.get().register(this);
        initTitle();
        // initRecycleView must run before initData, which calls mAdapter.setDataList.
        initRecycleView();
        initData();
    }

    private void initTitle() {
        if (mType == USER_MUSIC_MINE) {
            setBaseToolBar(mToolbar, R.string.mine_commit);
            // Only the user's own uploads list shows the toolbar menu, which opens a web page.
            toolbarMenu.setVisibility(View.VISIBLE);
            toolbarMenu.setTextColor(getResources().getColor(R.color.color_white));
            toolbarMenu.setText(R.string.mine_commit_text);
            toolbarMenu.setOnClickListener(v ->{
                WebViewActivity.launchInfo(this, "上传作品", "sczp");
            });
        } else if (mType == USER_MUSIC_OTHER) {
            setBaseToolBar(mToolbar, R.string.mine_opus_title);
        } else if (mType == LOCAL_HEART) {
            setBaseToolBar(mToolbar, R.string.mine_heart);
        } else if (mType == LOCAL_DOWNLOAD) {
            setBaseToolBar(mToolbar, R.string.mine_download);
        } else if (mType == LOCAL_HISTORY) {
            setBaseToolBar(mToolbar, R.string.mine_history);
        }
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 添加分割线
        int mHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, mHeight, -1710619, 1));
        //处理下载列表
        if (mType == LOCAL_DOWNLOAD) {
            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadingMoreEnabled(false);
        } else {
            mRecyclerView.setPullRefreshEnabled(true);
            mRecyclerView.setLoadingMoreEnabled(true);
        }
        // The adapter starts with the list object held in mList at this moment.
        mAdapter = new AssemblyRecyclerAdapter(mList);

        // The item factory gets the list type shifted by 5: USER_MUSIC_MINE 0 becomes 5, and
        // LOCAL_DOWNLOAD 3 becomes 8.
        int type = mType + 5;
        mAdapter.addItemFactory(new ItemMusicFactory(type));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1, so its result replaces the list.
                requestList(1);
            }

            @Override
            public void onLoadMore() {
                requestList(mCurrentPageNum + 1);
            }
        });
    }

    private void initData() {
        setEmptyLayoutStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like));
        //处理下载列表
        if (mType == LOCAL_DOWNLOAD) {
            // Completed downloads are shown at once. The counter refresh is posted to mHandler
            // instead of running inside configViews.
            mList = DownloadManager.getInstance(this).mDownCompleteMusicList;
            if (mList != null && mList.size() > 0) {
                dismissEmpty();
                mAdapter.setDataList(mList);
                mHandler.post(() -> requestMuiscListByMId());
            } else {
                emptyLayout("您还没有下载歌曲");
            }
        } else {
            // Other types show the loading layout until page 1 answers.
            loadinglayout();
            requestList(1);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Resetting the flag makes the next page-1 result count as an initial load, so no
        // refreshComplete is called.
        mIsInit = true;
        requestList(1);
    }

    //本地音乐列表 请求网络补充数据
    private void requestMuiscListByMId() {
        // Joins the music ids with "|": ids 11, 12 and 13 give "11|12|13".
        if (mList != null) {
            int size = mList.size();
            StringBuilder midlist = new StringBuilder();
            for (int i = 0; i < size; i++) {
                if (i > 0) {
                    midlist.append("|");
                }
                MusicInfo dMusicInfo = mList.get(i);
                midlist.append(dMusicInfo.musicid);
            }
            String token = SharedPreferencesUtil.getToken();
            //同步歌曲信息
            addSubScription(Http.getService()
                    .requestMusicListByMId(token, midlist.toString())
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<MusicListByMidBean>(this) {
                        // Failures are ignored, so the counters keep their stored values.
                        @Override
                        protected void onError(ApiException e) {
                        }

                        @Override
                        public void onNext(MusicListByMidBean bean) {
                            // Only bean is null-checked; list must be present.
                            if (bean != null && bean.list.size() > 0) {
                                int tSize = bean.list.size();
                                // Each local song is matched to the first returned song with an
                                // equal musicid. Its five counters are copied, and the song is
                                // saved before the inner loop stops.
                                for (int i = 0; i < mList.size(); i++) {
                                    MusicInfo dMusicInfo = mList.get(i);
                                    for (int j = 0; j < tSize; j++) {
                                        MusicInfo musicInfo = bean.list.get(j);
                                        if (dMusicInfo.musicid.equals(musicInfo.musicid)) {
                                            dMusicInfo.play_num = musicInfo.play_num;
                                            dMusicInfo.comment_num = musicInfo.comment_num;
                                            dMusicInfo.like_num = musicInfo.like_num;
                                            dMusicInfo.download_num = musicInfo.download_num;
                                            dMusicInfo.share_num = musicInfo.share_num;
                                            updateDatabase(dMusicInfo);
                                            break;
                                        }
                                    }
                                }
                                // The adapter is notified once, after all songs are updated.
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }));
        }
    }

    /**
     * Saves a song only if a completed task holds the very same object (==). An equal but separate
     * copy is not saved. Every matching task is saved, together with its download info.
     */
    private void updateDatabase(MusicInfo musicInfo) {
        //下载工队直接保存则可以
        List<DownloadTask> downloadTaskList = DownloadManager.getInstance(MusicLibraryActivity.this).mDownCompleteTaskList;
        for (int i = 0; i < downloadTaskList.size(); i++) {
            DownloadTask downloadTask = downloadTaskList.get(i);
            MusicDownloadInfo muiscDownloadInfo = downloadTask.getMuiscDownloadInfo();
            MusicInfo mInfo = muiscDownloadInfo.downMusicInfo;
            if (mInfo == musicInfo) {
                mInfo.save();
                muiscDownloadInfo.save();
            }
        }
    }

    /**
     * 分页请求数据
     *
     * @param pageNum 页码
     */
    private void requestList(int pageNum) {
        // mType must be one of the five type constants; otherwise observable stays null when
        // compose is called.
        Observable<BaseHttpResult<MusicListBean>> observable = null;
        String token = SharedPreferencesUtil.getToken();
        if (mType == USER_MUSIC_MINE) {
            observable = Http.getService().requestMyWork(token, String.valueOf(pageNum));
        } else if (mType == USER_MUSIC_OTHER) {
            observable = Http.getService().requestOtherWork(token, mUid, String.valueOf(pageNum));
        } else if (mType == LOCAL_HEART) {
            // Favourites ask for the "single" kind. Downloads and history share one endpoint and
            // differ only in the action, "down" or "play".
            observable = Http.getService().requestFavList(token, "single", String.valueOf(pageNum));
        } else if (mType == LOCAL_DOWNLOAD) {//下载的动作为down
            observable = Http.getService().requestPlayDown(token, "down", String.valueOf(pageNum));
        } else if (mType == LOCAL_HISTORY) {//播放历史的动作为play
            observable = Http.getService().requestPlayDown(token, "play", String.valueOf(pageNum));
        }
        // NetTransformer turns the wrapped BaseHttpResult into the bare MusicListBean seen in
        // onNext.
        Observable<MusicListBean> newObservable = observable
                .compose(new NetTransformer<>());
        Subscription subscription = newObservable.subscribe(new NetSubscriber<MusicListBean>(this) {
            @Override
            public void onNext(MusicListBean musicListBean) {
                // Only a non-null bean is checked before its list is read; an empty list falls
                // through to the empty-result branch.
                if (musicListBean != null && musicListBean.list.size() > 0) {
                    mCurrentPageNum = musicListBean.current;
                    mTotalPageNum = musicListBean.total;

                    dismissEmpty();

                    // Page 1 replaces the list. After the initial load there is no refresh to end,
                    // so only the flag is cleared. Later pages append and end the load-more
                    // spinner.
                    if (mCurrentPageNum == 1) {
                        if (mIsInit) {
                            mIsInit = false;
                        } else {
                            mRecyclerView.refreshComplete();
                        }
                        mList.clear();
                        mList.addAll(musicListBean.list);
                    } else {
                        mList.addAll(musicListBean.list);
                        mRecyclerView.loadMoreComplete();
                    }
                    mAdapter.setDataList(mList);
                    // The server's page numbers decide paging: current 3 of total 3 sets no-more,
                    // and current 2 of total 5 allows loading on.
                    if (mCurrentPageNum >= mTotalPageNum) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        mRecyclerView.setNoMore(false);
                    }
                } else {
                    String toastMsg = getResources().getString(R.string.empty_normal);
                    // An empty first page means the list has nothing. Downloads fall back to the
                    // local completed list with paging off. Other types show a type-specific empty
                    // message and set mIsInit again. An empty later page only toasts and ends
                    // load-more.
                    if (pageNum == 1) {
                        //处理下载列表
                        if (mType == LOCAL_DOWNLOAD) {
                            mList = DownloadManager.getInstance(MusicLibraryActivity.this).mDownCompleteMusicList;
                            if (mList != null && mList.size() > 0) {
                                mRecyclerView.setPullRefreshEnabled(false);
                                mRecyclerView.setLoadingMoreEnabled(false);
                                dismissEmpty();
                                mAdapter.setDataList(mList);
                                mRecyclerView.setNoMore(true);
                            } else {
                                emptyLayout("您还没有下载歌曲");
                            }
                        } else {
                            if (mType == USER_MUSIC_MINE) {
                                toastMsg = "您还没有上传音乐";
                            } else if (mType == LOCAL_HEART) {
                                toastMsg = "您还没有收藏红心音乐";
                            } else if (mType == LOCAL_HISTORY) {
                                toastMsg = "您还没有播放过音乐";
                            } else {
                                toastMsg = "暂无作品";
                            }
                            mRecyclerView.refreshComplete();
                            emptyLayout(toastMsg);
                            mIsInit = true;
                        }
                    } else {
                        ToastManager.toast(toastMsg);
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                // Page-1 errors during the initial load show local downloads or the failed layout.
                // After that, a page-1 error ends the refresh with a toast. A later-page error
                // ends load-more with a toast and keeps the list.
                if (pageNum == 1) {
                    if (mIsInit) {
                        //处理下载列表
                        if (mType == LOCAL_DOWNLOAD) {
                            mList = DownloadManager.getInstance(MusicLibraryActivity.this).mDownCompleteMusicList;
                            if (mList != null && mList.size() > 0) {
                                mRecyclerView.setPullRefreshEnabled(false);
                                mRecyclerView.setLoadingMoreEnabled(false);
                                dismissEmpty();
                                mAdapter.setDataList(mList);
                                mRecyclerView.setNoMore(true);
                            } else {
                                emptyLayout("您还没有下载歌曲");
                            }
                        } else {
                            failedLayout(e.getMessage());
                        }
                    } else {
                        mRecyclerView.refreshComplete();
                        ToastManager.toast(e.getMessage());
                    }
                } else {
                    mRecyclerView.loadMoreComplete();
                    ToastManager.toast(e.getMessage());
                }
            }
        });
        addSubScription(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            tags = {
                    @Tag("music_fav_delete")
            }
    )
    public void notifyFavDelete(Integer type) {
        // Favourite deletions reload from the server by starting a refresh; the download list
        // ignores them.
        if (mType != LOCAL_DOWNLOAD) {
            mRecyclerView.setRefreshing(true);
        }
    }

    @Subscribe(
            tags = {
                    @Tag("music_download_delete")
            }
    )
    public void notifyDownloadDelete(Integer type) {
        // Rebinds the adapter to DownloadManager's current completed list, or shows the empty
        // message when it is null or empty.
        if (mType == LOCAL_DOWNLOAD) {
            mList = DownloadManager.getInstance(this).mDownCompleteMusicList;
            if (mList != null && mList.size() > 0) {
                dismissEmpty();
                mAdapter.setDataList(mList);
            } else {
                emptyLayout("您还没有下载歌曲");
            }
        }
    }

    @Subscribe(
            tags = {
                    @Tag("music_download_complete")
            }
    )
    public void notifyDownloadComplete(Integer type) {
        // Same reload as for a deletion, so a newly finished download appears.
        if (mType == LOCAL_DOWNLOAD) {
            mList = DownloadManager.getInstance(this).mDownCompleteMusicList;
            if (mList != null && mList.size() > 0) {
                dismissEmpty();
                mAdapter.setDataList(mList);
            } else {
                emptyLayout("您还没有下载歌曲");
            }
        }
    }

    /**
     * Passes the whole displayed list and the chosen song to MusicClickManager.addOrderList.
     */
    public void addPlayList(MusicInfo musicInfo) {
        MusicClickManager.addOrderList(this,mList,musicInfo);
    }

    /**
     * Only onCompleted acts: it rebinds the adapter to the completed-download list. The other
     * callbacks do nothing.
     */
    private DownloadTaskListener mDownloadListener = new DownloadTaskListener() {
        @Override
        public void onPrepare(DownloadTask task) {

        }

        @Override
        public void onDownloading(DownloadTask task) {

        }

        @Override
        public void onPause(DownloadTask task) {

        }

        @Override
        public void onCancel(DownloadTask task) {

        }

        @Override
        public void onError(DownloadTask task, int errcode) {

        }

        @Override
        public void onCompleted(DownloadTask task) {
            mList = DownloadManager.getInstance(MusicLibraryActivity.this).mDownCompleteMusicList;
            mAdapter.setDataList(mList);
        }
    };
}

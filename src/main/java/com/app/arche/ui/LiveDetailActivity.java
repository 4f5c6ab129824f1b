/*
 * Shows a live-stream detail screen. It resolves a live id from the launching intent, fetches the
 * stream details, adds a recycler header with stream and host info, and then loads paged comments
 * under it. The subclasses hook in through empty methods (setHeaderView, updateHeaderView,
 * updateLiveStatus, onNumChanged), and instanceof checks against two subclasses change which
 * header controls are visible. mDetailsBean, mLiveBean, mRecycleList and mIsInit are shared by
 * every network callback, and mIsInit marks that the list still holds a placeholder rather than
 * comments. After each detail response a status poller restarts, and once requestDelayLiveChanged
 * is called a 3-second handler loop keeps counts and new comments current.
 */
package com.app.arche.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.dialog.CommentNormalDialog;
import com.app.arche.factory.EmptyViewFactory;
import com.app.arche.factory.ItemCommentFactory;
import com.app.arche.live.LiveConstans;
import com.app.arche.live.manager.LiveStatusIntervalManger;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.bean.CommentListBean;
import com.app.arche.net.bean.FollowAddBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.LiveChangeDataBean;
import com.app.arche.net.bean.LiveDetailsBean;
import com.app.arche.net.bean.LiveStatusBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.AppUtils;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.StringUtils;
import com.app.arche.view.BubbleView;
import com.app.arche.widget.xRv.XRecyclerView;
import com.hwangjr.rxbus.RxBus;
import com.ksyun.media.player.KSYTextureView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

/**
 * Base screen for live details: subclasses override the empty hook methods and are recognised by
 * instanceof in initView, updateRecycleHeader and the follow callbacks.
 */
public class LiveDetailActivity extends BaseActivity {
    /**
     * Null until the first successful detail response; that null check tells a first load from a
     * refresh in requestLiveDetail and picks the retry target in the empty view and
     * pull-to-refresh.
     */
    public LiveDetailsBean mDetailsBean;
    /**
     * Comes from the intent when launched via launch(); each detail response replaces it, carrying
     * over only isMyLive.
     */
    public LiveBean mLiveBean;

    //直播间数据
    @BindView(R.id.bubble_view)
    BubbleView mBubbleView;
    @BindView(R.id.group_gift)
    LinearLayout mGiftGroup;
    @BindView(R.id.imgPoster)
    ImageView mImgPoster;
    @BindView(R.id.imgGift)
    ImageView mImgGift;
    @BindView(R.id.ksy_textrue_view)
    KSYTextureView mKSYTextureView;
    @BindView(R.id.btn_open)
    ImageView mBtnOpen;

    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    private AssemblyRecyclerAdapter mAdapter;
    //当前的页数，从1开始


    private int mCurrentPageNum = 1;
    private int mTotalPage;
    private int mAllCommentNum;
    /**
     * Holds either a single Integer placeholder or comment beans; the same list instance is handed
     * back to the adapter after every change.
     */
    private List<Object> mRecycleList = new ArrayList<>();
    private TextView mTextLookNum;
    protected TextView mTextLikeNum;
    public HashMap<String, String> mCommentMap = new HashMap<>();
    private TextView mTextLiveTitle;
    public TextView mTextFollow;
    private TextView mTextNickName;
    private TextView mTextFansNum;
    private TextView mTextDesc;
    private ImageView mImgAvatar;
    /**
     * Taken from the LiveBean's id, or from the "live_id" string extra when no bean was passed.
     */
    public String mLid;
    /**
     * Created lazily on the first non-playback status start and reused on every later detail
     * response.
     */
    public LiveStatusIntervalManger mStatusIntervalManger;
    public boolean isLiving = false;
    @BindView(R.id.live_float_group)
    FrameLayout mFloatGroup;
    /**
     * Passed to comment items; any comment sent from an item reloads comment page 1.
     */
    private CommentNormalDialog.OnCommentSendListener mCommentListener = content -> requestCommentList(1);
    //底部评论
    @BindView(R.id.comment_write_edit)
    TextView commentWriteEdit;
    @BindView(R.id.comment_write_btn)
    ImageView commentWriteBtn;
    /**
     * True while the list still shows its initial placeholder; whichever of requestCommentList or
     * requestCommentChangeData first gets data clears the list and sets it false, so the
     * placeholder is dropped only once.
     */
    private boolean mIsInit = true;
    /**
     * Inflated once by addRecycleHeader; while null, updateRecycleHeader does nothing.
     */
    private View mInfoHeaderView;
    private View mGroupWatch;
    public ImageView mImgSetting;
    @BindView(R.id.alpha2Fore)
    View mAlphaBgView;

    /**
     * A null bean starts nothing; otherwise the bean travels as a Serializable extra under
     * "live_bean", the key configViews reads.
     */
    public static void launch(Context context, LiveBean liveBean) {
        if (liveBean != null) {
            Intent intent = new Intent();
            intent.setClass(context, LiveDetailActivity.class);
            intent.putExtra("live_bean", liveBean);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_livedetail;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        // With no "live_bean" extra, mLiveBean stays null until requestLiveDetail fills it from
        // the response, while mLid comes from the "live_id" extra.
        Intent intent = getIntent();
        if (intent != null) {
            mLiveBean = (LiveBean) intent.getSerializableExtra("live_bean");
            if (mLiveBean != null) {
                mLid = mLiveBean.id;
            } else {
                mLid = intent.getStringExtra("live_id");
            }
        }
        // Paired with the unregister in onDestroy.
        RxBus.get().register(this);
        initView();
        initData();
    }

    /**
     * Each run performs one change-data poll; the callbacks of that poll post this runnable again
     * through requestDelayLiveChanged.
     */
    protected Runnable mLiveChangeDataRunnable = new Runnable() {
        @Override
        public void run() {
            requestCommentChangeData();
        }
    };

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbarMenu)
    ImageView mShareBtn;

    /**
     * Runs before any detail has loaded, so an overridden setHeaderView sees mDetailsBean null
     * here; requestLiveDetail calls it again after the first success.
     */
    private void initView() {
        setBaseToolBar(mToolbar, "");
        if (this instanceof LiveDetailSubcribeActivity) {
            mAlphaBgView.setVisibility(View.VISIBLE);
        }
        setHeaderView();
        initRecycleView();
        initComment();
    }

    public void setHeaderView() {

    }

    public void updateHeaderView() {

    }


    public void onClick(View view) {
        view.getId();
    }

    private void initComment() {
        commentWriteEdit.setOnClickListener(v -> showCommentDialog(false));
        commentWriteBtn.setOnClickListener(view -> showCommentDialog(true));
    }

    CommentNormalDialog mCommentDialog;

    /**
     * A new dialog is built on each tap; its send callback toasts and reloads comment page 1, and
     * isEmoji only chooses how the dialog opens.
     */
    private void showCommentDialog(boolean isEmoji) {
        mCommentDialog = new CommentNormalDialog(this, mLid, "4", null, content -> {
            ToastManager.toast(R.string.toast_success_comment);
            requestCommentList(1);
        });
        mCommentDialog.showDialog(isEmoji);
    }

    /**
     * Pull-to-refresh and load-more start disabled and are switched on only after the first detail
     * success, so no comment paging can run before the live data exists.
     */
    private void initRecycleView() {
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_white));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        getResources().getDimensionPixelSize(R.dimen.divider_height);
        // The list starts with a single Integer placeholder item until real data or another
        // placeholder replaces it.
        mRecycleList.add(2);
        mAdapter = new AssemblyRecyclerAdapter(mRecycleList);
        int ScreenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int writeHeight = ScreenUtils.dpToPxInt(53.0f);
        // Fills the screen below the 0.7-width player area and the 53dp write bar; e.g. 1080x1920
        // at density 3 gives 1920 - 756 - 159 = 1005 px.
        int emptyHeight = screenHeight - (int) (ScreenWidth * 0.7f) - writeHeight;
        String emptyComment = getResources().getString(R.string.empty_comments);
        // Tapping the empty view retries the detail request if it never succeeded, otherwise
        // reloads comment page 1.
        mAdapter.addItemFactory(new EmptyViewFactory(emptyHeight, emptyComment, () -> {
            if (mDetailsBean == null) requestLiveDetail(mLid);
            else requestCommentList(1);
        }).setStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like)));
        mAdapter.addItemFactory(new ItemCommentFactory(true,mCommentListener));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (mDetailsBean == null) requestLiveDetail(mLid);
                else requestCommentList(1);
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the server-reported current page; an empty reply for it
                // only ends the loading indicator and toasts.
                requestCommentList(mCurrentPageNum + 1);
            }
        });

    }

    private void initData() {
        requestLiveDetail(mLid);
    }

    /**
     * Playback streams are never polled. requestLiveDetail calls this with 10000 after every
     * success, so start runs again on each refresh with the same manager.
     */
    public void startWatchSatusChanged(long delay) {
        if (!mLiveBean.isPlayback()) {
            if (mStatusIntervalManger == null) {
                mStatusIntervalManger = new LiveStatusIntervalManger(this, mHandler, new NetSubscriber<LiveStatusBean>(this) {
                    @Override
                    protected void onError(ApiException e) {

                    }

                    @Override
                    public void onNext(LiveStatusBean o) {
                        // Acts only when the returned map has an entry for this live id whose
                        // value differs from the stored status; the new status is copied into both
                        // beans so they stay in step before the updateLiveStatus hook runs.
                        if (o != null && o.mStatus.containsKey(mLiveBean.id)) {
                            if (!mLiveBean.status.equals(o.mStatus.get(mLiveBean.id))) {
                                mLiveBean.status = o.mStatus.get(mLiveBean.id);
                                if (mDetailsBean != null) {
                                    mDetailsBean.mLiveBean.status = mLiveBean.status;
                                }
                                updateLiveStatus();
                            }

                        }
                    }
                });
            }
            mStatusIntervalManger.start(mLiveBean.id, delay);
        }


    }

    public void updateLiveStatus() {

    }


    /**
     * 获取直播详情
     */

    private boolean paused = false;

    /**
     * Fetches the live details; failures replace the list only before the first success, so a
     * failed refresh keeps what is already shown.
     */
    private void requestLiveDetail(String lid) {
        addSubScription(Http.getService().requestLiveDetails(SharedPreferencesUtil.getToken(), lid).compose(new NetTransformer<>()).subscribe(new NetSubscriber<LiveDetailsBean>(this) {
            @Override
            protected void onError(ApiException e) {
                if (mDetailsBean == null) {
                    mRecycleList.clear();
                    mRecycleList.add(1);
                    mAdapter.setDataList(mRecycleList);
                }
            }

            @Override
            public void onNext(LiveDetailsBean bean) {
                if (bean != null) {
                    // True only for the first successful response, when mDetailsBean was still
                    // null.
                    boolean result = false;
                    if (mDetailsBean == null) {
                        result = true;
                    }
                    mDetailsBean = bean;
                    if (mLiveBean == null) {
                        mLiveBean = bean.mLiveBean;

                    } else {
                        // The server bean replaces the local one, so isMyLive from the launching
                        // bean is copied across to survive the swap.
                        boolean isMyLive = mLiveBean.isMyLive;
                        mLiveBean = bean.mLiveBean;
                        mLiveBean.isMyLive = isMyLive;
                    }
                    // Adds the header on the first call only; later calls leave it in place and
                    // updateRecycleHeader is not re-run from here.
                    addRecycleHeader();
                    mAdapter.setDataList(mRecycleList);
                    if (result) {
                        setHeaderView();
                    } else {
                        updateHeaderView();
                    }



                    // Only the first success enables paging and loads comments; later successes,
                    // such as the one after onResume, refresh the header and poller but leave the
                    // comment list alone.
                    if (result) {
                        mRecyclerView.setPullRefreshEnabled(true);
                        mRecyclerView.setLoadingMoreEnabled(true);
                        requestCommentList(1);
                    }
                    startWatchSatusChanged(10000);
                } else {
                    // A null body swaps the list for a placeholder Integer item.
                    mRecycleList.clear();
                    mRecycleList.add(0);
                    mAdapter.setDataList(mRecycleList);
                }
            }
        }));
    }

    /**
     * Looks up every header view once and fills them at once; the follow button toggles between
     * delete and add according to hasFollowd at click time.
     */
    private void addRecycleHeader() {
        if (mInfoHeaderView == null) {
            mInfoHeaderView = LayoutInflater.from(this).inflate(R.layout.header_live_show, mRecyclerView, false);
            mTextLookNum = (TextView) mInfoHeaderView.findViewById(R.id.textLookNum);
            mTextLikeNum = (TextView) mInfoHeaderView.findViewById(R.id.textLikeNum);
            mTextLiveTitle = (TextView) mInfoHeaderView.findViewById(R.id.textLiveTitle);
            mImgAvatar = (ImageView) mInfoHeaderView.findViewById(R.id.imgAvatar);
            mTextNickName = (TextView) mInfoHeaderView.findViewById(R.id.textNickName);
            mTextFansNum = (TextView) mInfoHeaderView.findViewById(R.id.textFansNum);
            mTextDesc = (TextView) mInfoHeaderView.findViewById(R.id.textDesc);
            mTextFollow = (TextView) mInfoHeaderView.findViewById(R.id.textFollow);
            mImgSetting = (ImageView) mInfoHeaderView.findViewById(R.id.imgSetting);
            mGroupWatch = mInfoHeaderView.findViewById(R.id.group_watch);
            mRecyclerView.addHeaderView(mInfoHeaderView);
            updateRecycleHeader();
            mTextFollow.setOnClickListener(v->{
                if (mDetailsBean != null && mDetailsBean.hasFollowd()) {
                    requestDelFollow();
                } else {
                    requestAddFollow();
                }
            });
            // Reads the uid from mDetailsBean at click time.
            mImgAvatar.setOnClickListener(view -> UserPageActivity.launch(LiveDetailActivity.this,mDetailsBean.mUserInfo.uid));
        }
    }

    /**
     * Redraws the header from mLiveBean and mDetailsBean. The first block sets settings visibility
     * by subclass, but the second block overrides it: in the end the settings icon shows only in
     * LiveDetailLiveActivity for someone else's live. The follow button shows only for someone
     * else's live, outside LiveDetailLiveActivity, while not yet followed.
     */
    public void updateRecycleHeader() {
        if (mInfoHeaderView != null) {

            if (this instanceof LiveDetailSubcribeActivity) {
                mGroupWatch.setVisibility(View.GONE);
                mImgSetting.setVisibility(View.GONE);
            } else if (this instanceof LiveDetailLiveActivity) {
                mGroupWatch.setVisibility(View.VISIBLE);
                mImgSetting.setVisibility(View.VISIBLE);
                // The view count is shown with a Chinese suffix, and the like count goes through
                // LiveConstans.formateLiveLikeNum.
                mTextLookNum.setText(mLiveBean.viewnum + "人观看");
                mTextLikeNum.setText(LiveConstans.formateLiveLikeNum(mLiveBean.likenum));
            } else {
                mGroupWatch.setVisibility(View.VISIBLE);
                mImgSetting.setVisibility(View.VISIBLE);
                mTextLookNum.setText(mLiveBean.viewnum + "人观看");
                mTextLikeNum.setText(LiveConstans.formateLiveLikeNum(mLiveBean.likenum));
            }

            mTextLiveTitle.setText(mLiveBean.title);
            mTextDesc.setText(mLiveBean.intro);
            if (mLiveBean.isMineLive()) {
                mTextFollow.setVisibility(View.GONE);
                mImgSetting.setVisibility(View.GONE);
            } else {
                if (this instanceof LiveDetailLiveActivity) {
                    mTextFollow.setVisibility(View.GONE);
                    mImgSetting.setVisibility(View.VISIBLE);
                } else {
                    mImgSetting.setVisibility(View.GONE);
                    if (mDetailsBean != null && mDetailsBean.hasFollowd()) {
                        mTextFollow.setText("已关注");
                        mTextFollow.setTextColor(0xFF333333);
                        mTextFollow.setBackgroundResource(R.drawable.shape_followed_button);
                        // The followed state sets text and style but still hides the button, the
                        // same end state requestAddFollow leaves.
                        mTextFollow.setVisibility(View.GONE);
                    } else {
                        mTextFollow.setText("关注");
                        mTextFollow.setTextColor(0xFFEA3A35);
                        mTextFollow.setBackgroundResource(R.drawable.shape_follow_button);
                        mTextFollow.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The nickname is used when present, else uname; with no user info the text is cleared
            // and the gray default avatar is shown.
            if (mDetailsBean != null && mDetailsBean.mUserInfo != null) {
                String name;
                if (!TextUtils.isEmpty(mDetailsBean.mUserInfo.nickname)) {
                    name = mDetailsBean.mUserInfo.nickname;
                } else {
                    name = mDetailsBean.mUserInfo.uname;
                }
                mTextNickName.setText(name);
                mTextFansNum.setText("元气值 " + mDetailsBean.mUserInfo.userscore);
                GlideUtils.displayCircleImg(mContext,mDetailsBean.mUserInfo.headimgurl, R.mipmap.cover_avator_gray, mImgAvatar);
            } else {
                mTextNickName.setText("");
                mTextFansNum.setText("");
                mImgAvatar.setImageResource(R.mipmap.cover_avator_gray);
            }
        }

    }



    /**
     * 评论功能
     */

    private void postComment() {
        if (checkLogin()) {
            String content = commentWriteEdit.getText().toString();
            if (StringUtils.isEmpty(content)) {
                ToastManager.toast("请输入评论内容");
            } else {
                requestAddComment(content);
            }
        }
    }

    //查看评论，如果有评论则显示在直播间上面，没的话就什么都不显示
    protected void requestDelayLiveChanged() {
        // Removing first keeps at most one pending poll, so both callback paths of a poll can
        // re-arm the loop without stacking runs.
        mHandler.removeCallbacks(mLiveChangeDataRunnable);
        mHandler.postDelayed(mLiveChangeDataRunnable, 3000);
    }


    /**
     * Hook for subclasses; receives the raw count strings from each change-data poll before the
     * beans are updated.
     */
    public void onNumChanged(String onlineNum, String likeNum, String backplaynum, String viewnum, String ordernum) {

    }

    /**
     * "0" is sent when no last comment id is known. Each reply stores its last_id in mDetailsBean,
     * so the next poll asks only for comments newer than that.
     */
    private void requestCommentChangeData() {
        String comment_last_id;
        if (mDetailsBean != null && !TextUtils.isEmpty(mDetailsBean.comment_last_id)) {
            comment_last_id = mDetailsBean.comment_last_id;
        } else {
            comment_last_id = "0";
        }
        addSubScription(Http.getService().requestLiveChangeData(SharedPreferencesUtil.getToken(), mLid, comment_last_id).compose(new NetTransformer<>()).subscribe(new NetSubscriber<LiveChangeDataBean>(this) {
            @Override
            protected void onError(ApiException e) {
                // A failed poll still re-arms the loop unless the activity is finishing, so
                // polling continues through network errors.
                if(!isFinishing()){
                    requestDelayLiveChanged();
                }

            }

            @Override
            public void onNext(LiveChangeDataBean bean) {
                if(!isFinishing()){
                    onNumChanged(bean.onlinenum, bean.likenum, bean.backplaynum, bean.viewnum, bean.ordernum);
                    mDetailsBean.comment_last_id = bean.last_id;
                    mLiveBean.viewnum = bean.viewnum;
                    mDetailsBean.mLiveBean.viewnum = bean.viewnum;
                    mLiveBean.likenum = bean.likenum;
                    mDetailsBean.mLiveBean.likenum = bean.likenum;
                    mGroupWatch.setVisibility(View.VISIBLE);
                    mTextLookNum.setText(mLiveBean.viewnum + "人观看");
                    // The first poll drops the initial placeholder even when it brings no
                    // comments.
                    if (mIsInit) {
                        mRecycleList.clear();
                        mIsInit = false;
                    }
                    if (bean.comments.size() > 0) {
                        // Walking backwards while inserting at index 0 keeps the server order at
                        // the top: [c1,c2,c3] onto [old] gives [c3,old], then [c2,c3,old], then
                        // [c1,c2,c3,old].
                        for (int i = bean.comments.size() - 1; i >= 0; i--) {
                            CommentBean commentBean = bean.comments.get(i);
                            mRecycleList.add(0, commentBean);
                            try {
                                // Checked after every insertion, so the list never grows past 500
                                // items; the oldest item at the end is dropped.
                                if (mRecycleList.size() > 500) {
                                    mRecycleList.remove(mRecycleList.size() - 1);
                                }
                            } catch (Exception e) {

                            }

                        }
                        mAdapter.setDataList(mRecycleList);
                        mRecyclerView.smoothScrollToPosition(1);
                    }
                    requestDelayLiveChanged();
                }

            }
        }));
    }

    /**
     * Loads one page of comments, passing "4" as its second argument, the same literal used by the
     * comment dialog and requestAddComment.
     */
    private void requestCommentList(int pageNum) {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestCommentList(token, mLid, String.valueOf(4), String.valueOf(pageNum)).compose(new NetTransformer<>()).subscribe(new NetSubscriber<CommentListBean>(this) {
            @Override
            protected void onError(ApiException e) {
                // Before any data, an error shows a placeholder Integer item and disables further
                // loading; afterwards it only ends the indicator that matches pageNum and toasts
                // the message.
                if (mIsInit) {
                    mRecyclerView.refreshComplete();
                    mRecycleList.clear();
                    mRecycleList.add(1);
                    mAdapter.setDataList(mRecycleList);
                    mRecyclerView.setNoMore(true, true);
                } else {
                    if (pageNum == 1) {
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    ToastManager.toast(e.message);
                }

            }

            @Override
            public void onNext(CommentListBean bean) {
                // Any non-empty page replaces the list when it is the first data or when the
                // server reports page 1; otherwise its items are appended.
                if (bean != null && bean.list.size() > 0) {
                    mCurrentPageNum = bean.current;
                    mTotalPage = bean.total;
                    mAllCommentNum = bean.all;
                    if (mIsInit) {
                        mRecycleList.clear();
                        mRecyclerView.refreshComplete();
                        mIsInit = false;
                    } else if (mCurrentPageNum == 1) {
                        mRecycleList.clear();
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    mRecycleList.addAll(bean.list);
                    // No-more is set when current reaches total: with total 3, page 2 keeps
                    // load-more on and page 3 turns it off.
                    if (mTotalPage == 1) {
                        mRecyclerView.setNoMore(true);
                    } else if (mCurrentPageNum >= mTotalPage) {
                        //是不是最后一页

                        mRecyclerView.setNoMore(true);
                    } else {
                        mRecyclerView.setNoMore(false);
                        mRecyclerView.loadMoreComplete();
                    }
                    mAdapter.setDataList(mRecycleList);
                } else {
                    // An empty first response replaces the list with placeholder 0 and disables
                    // loading.
                    if (mIsInit) {
                        mRecycleList.clear();
                        mRecycleList.add(0);
                        mAdapter.setDataList(mRecycleList);
                        mRecyclerView.refreshComplete();
                        mRecyclerView.setNoMore(true, true);
                    } else {
                        // This tests the pageNum that was requested. An empty page 1 clears the
                        // stale list.
                        if (pageNum == 1) {
                            mCurrentPageNum = 1;
                            mRecycleList.clear();
                            mAdapter.setDataList(mRecycleList);
                            mRecyclerView.refreshComplete();
                            mRecyclerView.setNoMore(true);
                        } else {
                            // An empty later page keeps load-more enabled and shows the
                            // empty-comments toast.
                            mRecyclerView.loadMoreComplete();
                            mRecyclerView.setNoMore(false);
                            ToastManager.toast(R.string.empty_comments);
                        }
                    }
                }
                if (mCurrentPageNum == 1) {
                }

            }
        }));
    }

    /**
     * Posts using mLiveBean.id rather than mLid. The input is cleared on success and on failure,
     * and success reloads comment page 1.
     */
    private void requestAddComment(String content) {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestAddComment(token, mLiveBean.id, "4", content, null).compose(new NetTransformer<>()).subscribe(new NetSubscriber<ObjectBean>(this) {
            @Override
            protected void onError(ApiException e) {
                ToastManager.toast(e.message);
                commentWriteEdit.setText("");
            }

            @Override
            public void onNext(ObjectBean bean) {
                commentWriteEdit.setText("");
                ToastManager.toast(R.string.toast_success_comment);
                requestCommentList(1);
            }
        }));
    }

    /**
     * 关注取关
     */
    public void requestAddFollow() {
        // Only runs after checkLogin; error 29 goes through onNext(null) so the screen ends in the
        // followed state, and other errors only toast.
        if (checkLogin()) {
            addSubScription(Http.getService().requestAddFollow(SharedPreferencesUtil.getToken(), mLiveBean.create_uid).compose(new NetTransformer<>()).subscribe(new NetSubscriber<FollowAddBean>(this) {
                @Override
                protected void onError(ApiException e) {
                    if (e.code != 29) {
                        ToastManager.toast(e.message);
                    } else {
                        onNext(null);
                    }
                }

                @Override
                public void onNext(FollowAddBean bean) {
                    // The success toast shows only in the live-broadcast subclass.
                    if (LiveDetailActivity.this instanceof LiveDetailLiveActivity) {
                        ToastManager.toast("关注成功");
                    }
                    // bean is null when the follow already existed (error code 29)
                    if (bean != null) {
                        mDetailsBean.mUserInfo.relation = bean.relation;
                    }
                    mDetailsBean.setRelation(true);
                    mTextFollow.setText("已关注");
                    mTextFollow.setTextColor(0xFF333333);
                    mTextFollow.setBackgroundResource(R.drawable.shape_followed_button);
                    mTextFollow.setVisibility(View.GONE);
                    // Also records the change through AppUtils.setUserFollowChanged.
                    AppUtils.setUserFollowChanged(true);
                }
            }));
        }
    }

    public void requestDelFollow() {
        // Mirrors requestAddFollow: checkLogin gate and the same code-29 routing into
        // onNext(null), which clears the relation and shows the follow button again.
        if (checkLogin()) {
            addSubScription(Http.getService().requestDeleteFollow(SharedPreferencesUtil.getToken(), mLiveBean.create_uid).compose(new NetTransformer<>()).subscribe(new NetSubscriber<ObjectBean>(this) {
                @Override
                protected void onError(ApiException e) {
                    if (e.code != 29) {
                        ToastManager.toast(e.message);
                    } else {
                        onNext(null);
                    }
                }

                @Override
                public void onNext(ObjectBean bean) {
                    if (LiveDetailActivity.this instanceof LiveDetailLiveActivity) {
                        ToastManager.toast("取消关注成功");
                    }
                    mDetailsBean.mUserInfo.relation = "";
                    mDetailsBean.setRelation(false);
                    mTextFollow.setText("关注");
                    mTextFollow.setTextColor(0xFFEA3A35);
                    mTextFollow.setBackgroundResource(R.drawable.shape_follow_button);
                    mTextFollow.setVisibility(View.VISIBLE);
                    AppUtils.setUserFollowChanged(false);
                }
            }));
        }
    }

    /**
     * 生命周期管理
     */


    @Override
    public void exit() {
        super.exit();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // paused is false on the first resume after creation, so only resumes that follow an
        // onPause refetch the details.
        if (paused) {
            requestLiveDetail(mLid);
        }
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the RxBus registration made in configViews.
        super.onDestroy();
        //注销总线
        RxBus.get().unregister(this);
    }

    public Dialog mSheet;

    /**
     * Builds an action sheet whose only entry is the Integer 3; a head click shares mLiveBean with
     * the tapped index, and the dialog is kept in mSheet.
     */
    public void showShareDialog(Context context) {
        List<Object> mMenuList = new ArrayList<>();
        mMenuList.add(3);
        mSheet = DialogHelper.createActionSheet(context, mMenuList, new DialogHelper.OnItemClickListener() {
            @Override
            public void onHeadClick(Object obj, int dataIndex) {
                ShareCLickManager.shareLive(mLiveBean, dataIndex);
            }

            @Override
            public void onItemClick(View view, int dataIndex, int status) {

            }

            @Override
            public void onEnter() {

            }
        });
    }
}

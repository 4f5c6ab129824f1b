/*
 * Shows the detail page of one live room, opened from a LiveBean passed in the intent. It sorts
 * the room into one of the STATUS_LIVE_* types and builds a header to match. It then fetches the
 * full details from the server and loads comments page by page into a recycler list. Configuration
 * runs in a fixed order: read the extra, compute mType, build the views, request details and start
 * the status watcher, then fill the room data. mLiveBean, mType and the inherited mDetailsBean are
 * shared by every step. Pausing stops the status watcher and gift pulling, and resuming restarts
 * them and fetches the details again.
 */
package com.app.arche.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.factory.EmptyViewFactory;
import com.app.arche.factory.ItemCommentFactory;
import com.app.arche.live.dialog.BottomDetailGiftDialog;
import com.app.arche.live.manager.GiftManager;
import com.app.arche.live.manager.LiveStatusIntervalManger;
import com.app.arche.live.view.gift.GiftModel;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.bean.CommentListBean;
import com.app.arche.net.bean.LiveBean;
import com.app.arche.net.bean.LiveDetailsBean;
import com.app.arche.net.bean.LiveStatusBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.RxCountUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.StringUtils;
import com.app.arche.util.TimeParser;
import com.app.arche.view.EmptyLayoutView;
import com.app.arche.widget.xRv.XRecyclerView;
import com.hwangjr.rxbus.RxBus;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observer;
import rx.Subscription;

/**
 * Many fields used here come from LiveDetailActivity, including mLid, mDetailsBean, mFloatGroup,
 * mShareBtn, mRecyclerView, commentWriteEdit and mHandler.
 */
public class LiveDetailPlaybackActivity extends LiveDetailActivity {

    /**
     * These values are produced only by initLiveType; UNKOWN is used only when there is no
     * LiveBean at all.
     */
    public static final int STATUS_LIVE_UNKOWN = 0;
    public static final int STATUS_LIVE_ANCHOR = 1; //我的直播
    public static final int STATUS_LIVE_WATCHER = 2; //直播中,
    public static final int STATUS_LIVE_SUBCRIBE = 3; //未开始,预约
    public static final int STATUS_LIVE_PLAYBACK = 4; //已结束, 直播回放
    /**
     * It holds one of the STATUS_LIVE_* values. It is recomputed after the detail request, and the
     * header is rebuilt only when the value changes.
     */
    public int mType;//判断直播间属于哪个情况

    private LiveBean mLiveBean;

    /**
     * It tracks the page number the server last reported as current, not the one last requested.
     * Load-more asks for this value plus one, so after page 2 arrives the next request is for page
     * 3.
     */
    private int mCurrentPageNum = 1;
    /**
     * The total page count from the server, compared with mCurrentPageNum to decide whether
     * load-more stays enabled.
     */
    private int mTotalPage;
    private int mAllCommentNum;
    /**
     * This list backs the adapter directly, and the adapter is refreshed with the same instance.
     */
    private List<CommentBean> mCommentList = new ArrayList<>();
    /**
     * Keys are comment ids already in mCommentList, used to drop duplicates across pages. It is
     * always cleared together with mCommentList when page 1 arrives.
     */
    public HashMap<String, String> listIdMap = new HashMap<>();

    private ImageView mImgSetting;
    private ImageView mImgAvatar;
    private ImageView mTextFollow;
    private TextView mTextNickName;
    private TextView mTextFansNum;


    private TextView mTextDesc;
    private TextView mTextLiveTitle;
    private TextView mTextLookNum;
    private TextView mTextLikeNum;
    private ImageView mImgLike;

    private View mInfoHeaderView;

    private LinearLayout mSubcribeRightGroup;
    private TextView mSubcribeBtn;
    private TextView mSubcribeTip;
    private TextView mSubcribeTime;
    private TextView mSubcribeDesc;
    private View mSubcribeGroup;

    /**
     * The countdown subscription. A null or unsubscribed value means no countdown is running.
     */
    private Subscription mSubscribe;
    private View mGroupWatch;
    private GiftManager mGiftManager;
    private BottomDetailGiftDialog mLiveDetailGiftDialog;
    /**
     * Created lazily once in startWatchSatusChanged, then started on resume and stopped on pause.
     */
    private LiveStatusIntervalManger mStatusIntervalManger;
    private AssemblyRecyclerAdapter mAdapter;


    /**
     * A null bean starts nothing. The bean travels as a Serializable extra under the key
     * "LiveBean", which configViews reads back.
     */
    public static void launch(Context context, LiveBean bean) {
        if (bean == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, LiveDetailPlaybackActivity.class);
        intent.putExtra("LiveBean", bean);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_livedetail;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // mLid is taken from the bean here and is the id later handed to the gift dialog.
            mLiveBean = (LiveBean) intent.getSerializableExtra("LiveBean");
            mLid = mLiveBean.id;
        }
        // mType must be set before initView, because initHeaderView decides from it which header
        // to inflate.
        mType = initLiveType();
        initView();
        initData();
        updateLiveData();
    }

    /**
     * 初始化直播间状态
     */
    private int initLiveType() {

        // Ownership is checked before status, so the user's own room is ANCHOR even when its
        // status is "live" or "end". For example, isMyLive true with status "end" gives ANCHOR.
        // Any status other than "live" or "end" falls through to SUBCRIBE.
        int type;
        if (mLiveBean != null) {
            if (mLiveBean.isMyLive) {
                type = STATUS_LIVE_ANCHOR;
            } else if ("live".equals(mLiveBean.status)) {
                type = STATUS_LIVE_WATCHER;
            } else if ("end".equals(mLiveBean.status)) {
                type = STATUS_LIVE_PLAYBACK;
            } else {
                type = STATUS_LIVE_SUBCRIBE;
            }
        } else {
            type = STATUS_LIVE_UNKOWN;
        }
        return type;
    }

    private void initHeaderView() {
        // Clearing first keeps headers from stacking when requestLiveDetail rebuilds the header
        // after a type change.
        mFloatGroup.removeAllViews();
        // Only ANCHOR and SUBCRIBE inflate a header; the other types leave the float group empty.
        if (mType == STATUS_LIVE_ANCHOR || mType == STATUS_LIVE_SUBCRIBE) {
            // The subscribe views are assigned only here, so updateHeaderView can touch them only
            // after this branch has run for the same type.
            mSubcribeGroup = LayoutInflater.from(this).inflate(R.layout.item_live_head_subcribe, null);
            mSubcribeRightGroup = (LinearLayout) mSubcribeGroup.findViewById(R.id.live_subcribe_group);
            mSubcribeBtn = (TextView) mSubcribeGroup.findViewById(R.id.live_subcribe_btn);
            mSubcribeTime = (TextView) mSubcribeGroup.findViewById(R.id.live_subcribe_time);
            mSubcribeDesc = (TextView) mSubcribeGroup.findViewById(R.id.live_subcribe_desc);
            mSubcribeTip = (TextView) mSubcribeGroup.findViewById(R.id.live_subcribe_tip);
            mFloatGroup.addView(mSubcribeGroup);
        } else if (mType == STATUS_LIVE_PLAYBACK) {
        } else if (mType == STATUS_LIVE_WATCHER) {
        } else {

        }
        // The header content is filled right after the views exist, so a rebuild always shows
        // current data.
        updateHeaderView();
    }

    @Override
    public void updateHeaderView() {
        // With no LiveBean there is nothing to share or show, so the share button is hidden and
        // the header area is emptied.
        if (mType == STATUS_LIVE_UNKOWN) {
            mShareBtn.setVisibility(View.GONE);
            mFloatGroup.removeAllViews();
        } else {
            mShareBtn.setVisibility(View.VISIBLE);
            //分享功能
            mShareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Each branch sets the background, icon, padding and text explicitly, because the same
            // button views are reused when updateHeaderView runs again.
            if (mType == STATUS_LIVE_ANCHOR) { //我的直播间
                mSubcribeRightGroup.setBackgroundColor(0xffea3a35);
                mSubcribeBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_live_detail_status_start, 0, 0, 0);
                mSubcribeBtn.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(4));
                mSubcribeBtn.setText("开启直播");

                // The start time is shown as the month string, then the day string with "日", two
                // spaces, and the time string, all from TimeParser.
                TimeParser parser = TimeParser.create(mLiveBean.start_time);
                mSubcribeTime.setText(parser.getMonthString() + parser.getDayString() + "日  " + parser.getTimeString());
                mSubcribeDesc.setText("直播时间前30分钟即可开启");
            } else if (mType == STATUS_LIVE_SUBCRIBE) { //预约直播
                // A reserve value of "y" marks the room as already booked. It then gets a grey
                // background with no icon and no padding; any other value shows the red "预约"
                // button with its icon.
                if ("y".equals(mLiveBean.reserve)) {
                    mSubcribeRightGroup.setBackgroundColor(0xff555555);
                    mSubcribeBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    mSubcribeBtn.setCompoundDrawablePadding(0);
                    mSubcribeBtn.setText("已预约");

                    TimeParser parser = TimeParser.create(mLiveBean.start_time);
                    mSubcribeTime.setText(parser.getMonthString() + parser.getDayString() + "日  " + parser.getTimeString());
                    mSubcribeDesc.setText("设置提醒，不错过精彩直播");

                } else {
                    mSubcribeRightGroup.setBackgroundColor(0xffea3a35);
                    mSubcribeBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_live_detail_status_subscrib, 0, 0, 0);
                    mSubcribeBtn.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(4));
                    mSubcribeBtn.setText("预约");
                    TimeParser parser = TimeParser.create(mLiveBean.start_time);
                    mSubcribeTime.setText(parser.getMonthString() + parser.getDayString() + "日  " + parser.getTimeString());
                    mSubcribeDesc.setText("设置提醒，不错过精彩直播");
                }
            }
        }
    }

    private void initView() {
        // The toolbar gets an empty title.
        setBaseToolBar(mToolbar, "");

        initHeaderView();
        initComment();
        initRecycleView();

    }


    private void initComment() {
        commentWriteEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Since && binds tighter than ||, this fires on action id 0 (EditorInfo.IME_NULL)
                // with any event, or on IME_ACTION_SEARCH only when an event is present. Returning
                // true consumes the action.
                if (actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH && event != null) {
                    postComment();
                    return true;
                }
                return false;
            }
        });
    }


    private void initRecycleView() {

        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_white));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Only load-more is enabled, which is why onRefresh below does nothing.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(true);

        // The adapter wraps mCommentList itself, so later changes to that list are what the
        // adapter shows.
        mAdapter = new AssemblyRecyclerAdapter(mCommentList);
        int emptyHeight = ScreenUtils.dpToPxInt(150);
        String emptyText = getResources().getString(R.string.empty_comments);
        // The empty view is 150 dp tall, and its retry reloads comments from page 1.
        mAdapter.addItemFactory(new EmptyViewFactory(emptyHeight, emptyText, new EmptyLayoutView.OnReTryListener() {
            @Override
            public void onRetry() {
                requestCommentList(1);
            }
        }).setStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like)));
        mAdapter.addItemFactory(new ItemCommentFactory(true, null));

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // It requests the page after the one the server last reported as current.
                requestCommentList(mCurrentPageNum + 1);
            }
        });
    }


    private void initData() {
        // The loading layout is shown before the detail request, which later replaces it with
        // content, an empty view or a failure view.
        setEmptyLayoutStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like));
        loadinglayout();
        requestLiveDetail(mLiveBean.id);
        // The first status check is delayed by 10000 ms, that is 10 seconds.
        startWatchSatusChanged(10000);
    }

    /**
     * 开始定时检查直播间状态变化
     */
    @Override
    public void startWatchSatusChanged(long startDelay) {
        // Rooms in playback are not watched. The manager is built only once, but start is called
        // on every call so resume can restart it.
        if (!mLiveBean.isPlayback()) {
            if (mStatusIntervalManger == null) {
                mStatusIntervalManger = new LiveStatusIntervalManger(this, mHandler, new NetSubscriber<LiveStatusBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                    }

                    @Override
                    public void onNext(LiveStatusBean mLiveStatusBean) {
                        // The status reply is a map keyed by live id, and only an entry for this
                        // room's id is used.
                        if (mLiveStatusBean != null && mLiveStatusBean.mStatus.containsKey(mLiveBean.id)) {
                            // A change is applied only when the new status string differs. It is
                            // written to both mLiveBean and the bean inside mDetailsBean so the
                            // two copies agree before updateStatus runs.
                            if (!mLiveBean.status.equals(mLiveStatusBean.mStatus.get(mLiveBean.id))) {
                                //状态发生了变化
                                mLiveBean.status = mLiveStatusBean.mStatus.get(mLiveBean.id);
                                if (mDetailsBean != null) {
                                    mDetailsBean.mLiveBean.status = mLiveBean.status;
                                }
                                updateStatus();
                            }
                        }
                    }
                });
            }
            mStatusIntervalManger.start(mLiveBean.id, startDelay);
        }
    }

    /**
     * 请求直播间详情
     */
    private void requestLiveDetail(String mLid) {
        // The request is sent with the stored token. On success the server's LiveBean replaces the
        // local one and mType is recomputed from it.
        Subscription subscription = Http.getService().requestLiveDetails(SharedPreferencesUtil.getToken(), mLid)
                .compose(new NetTransformer<LiveDetailsBean>())
                .subscribe(new NetSubscriber<LiveDetailsBean>(this) {

                    @Override
                    protected void onError(ApiException e) {
                        failedLayout(e.message);
                    }

                    @Override
                    public void onNext(LiveDetailsBean liveDetailsBean) {
                        if (liveDetailsBean != null) {
                            mDetailsBean = liveDetailsBean;
                            mLiveBean = mDetailsBean.mLiveBean;
                            int type = initLiveType();

                            // The header is rebuilt only when the type really changed, such as
                            // SUBCRIBE turning into WATCHER.
                            if (type != mType) {
                                mType = type;
                                initHeaderView();
                            }
                            // The first comment page is requested only after the details arrive,
                            // so comments never load ahead of a successful detail call.
                            requestCommentList(1);
                        } else {
                            // A null detail body shows the general empty text rather than the
                            // comments one.
                            emptyLayout(getString(R.string.empty_normal));
                        }
                    }

                });
        // The subscription is handed to the base class through addSubScription.
        addSubScription(subscription);
    }

    /**
     * 更新直播间信息显示
     */
    private void updateLiveData() {

        // The cover is drawn as a circle, with cover_live2 as the placeholder.
        GlideUtils.displayCircleImg(mContext, mLiveBean.cover_pic, R.mipmap.cover_live2, mImgPoster);
        TimeParser.create(mLiveBean.start_time);

        updateStatus();

        if (mInfoHeaderView != null) {
            mTextLookNum.setText(mLiveBean.viewnum + "人观看");
            mTextLikeNum.setText(mLiveBean.likenum);
            mTextLiveTitle.setText(mLiveBean.title);
            mTextDesc.setText(mLiveBean.intro);

            // The host name, score and avatar need both the detail response and its user info, so
            // they stay unset until the detail request succeeds.
            if (mDetailsBean != null && mDetailsBean.mUserInfo != null) {
                mTextNickName.setText(mDetailsBean.mUserInfo.nickname);
                mTextFansNum.setText("元气值 " + mDetailsBean.mUserInfo.userscore);
                GlideUtils.displayCircleImg(mContext, mDetailsBean.mUserInfo.headimgurl, R.mipmap.cover_avator_gray, mImgAvatar);
            }
        }


    }

    private void updateStatus() {
    }

    //未开始状态
    private void setStateNostart() {

    }

    /**
     * The manager is created at most once, and only while the room is live or in playback;
     * otherwise it stays null. It binds to the group_gift container and starts pulling gifts for
     * this room id.
     */
    private void startGiftManager() {
        if (mGiftManager == null) {
            if (mLiveBean.isLiving() || mLiveBean.isPlayback()) {
                mGiftManager = new GiftManager();
                mGiftManager.setGiftLayoutContainer(this, (LinearLayout) findViewById(R.id.group_gift));
                mGiftManager.startPullGift(mLiveBean.id);
            }
        }
    }

    /**
     * btn_comment_send_dialog is bound here and posts the comment.
     */
    @Override
    @OnClick({R.id.imgGift, R.id.btn_comment_send_dialog})
    public void onClick(View view) {
        // The ids match the ones listed in @OnClick above.
        switch (view.getId()) {

            case R.id.imgGift:
                showGiftDialog();
                break;

            case R.id.btn_comment_send_dialog:
                postComment();
                break;

        }
    }

    /**
     * Nothing happens unless checkLogin returns true. Empty text gives a toast instead of a
     * request.
     */
    private void postComment() {
        if (checkLogin()) {
            String str = commentWriteEdit.getText().toString();
            if (StringUtils.isEmpty(str)) {
                ToastManager.toast("请输入评论内容");
            } else {
                requestAddComment(str);
            }
        }
    }

    private void showFollowDialog() {
        // The follow or unfollow entry appears only on another user's room, and its label depends
        // on hasFollowd. Report is always added last. For example, a followed stranger's room
        // gives [unfollow, report], and the user's own room gives only [report].
        List<Object> mMenuList = new ArrayList<>();
        if (!mLiveBean.isMineLive()) {
            if (mDetailsBean != null && mDetailsBean.hasFollowd()) {
                mMenuList.add(new MenuItemInfo(R.string.menu_unfollow, MenuItemInfo.MENU_STATUS_UNFOLLOW));
            } else {
                mMenuList.add(new MenuItemInfo(R.string.menu_follow_music, MenuItemInfo.MENU_STATUS_FOLLOW));
            }
        }
        mMenuList.add(new MenuItemInfo(R.string.menu_report, MenuItemInfo.MENU_STATUS_REPORT));
        DialogHelper.createActionSheet(mContext,
                mMenuList, R.string.button_close, new DialogHelper.OnItemClickListener() {
                    @Override
                    public void onHeadClick(Object data, int position) {
                    }

                    @Override
                    public void onItemClick(View view, int position, int id) {
                        // Both follow ids take the same path and read hasFollowd again at click
                        // time, so the request sent follows the current state rather than the
                        // label shown.
                        switch (id) {
                            case MenuItemInfo.MENU_STATUS_FOLLOW:
                            case MenuItemInfo.MENU_STATUS_UNFOLLOW:
                                if (mDetailsBean != null && mDetailsBean.hasFollowd()) {
                                    requestDelFollow();
                                } else {
                                    requestAddFollow();
                                }
                                break;
                            case MenuItemInfo.MENU_STATUS_REPORT://举报
                                showReportDialog();
                                break;
                        }
                    }

                    @Override
                    public void onEnter() {
                    }
                });
    }

    /**
     * The three report reasons use the local ids -1, -2 and -3, which the click switch below
     * matches.
     */
    private void showReportDialog() {
        List<Object> mMenuList = new ArrayList<>();
        mMenuList.add(new MenuItemInfo(R.string.menu_report_sex, -1));
        mMenuList.add(new MenuItemInfo(R.string.menu_follow_reaction, -2));
        mMenuList.add(new MenuItemInfo(R.string.menu_follow_other, -3));
        DialogHelper.createActionSheet(mContext,
                mMenuList, R.string.button_close, new DialogHelper.OnItemClickListener() {
                    @Override
                    public void onHeadClick(Object data, int position) {
                    }

                    @Override
                    public void onItemClick(View view, int position, int id) {
                        switch (id) {
                            case -1:
                            case -2:
                            case -3:
                                break;
                        }
                    }

                    @Override
                    public void onEnter() {
                    }
                });
    }


    private void requestReport() {
    }

    /**
     * The room id, the fixed type value 4 and the page number are sent as strings;
     * requestAddComment sends the same type value.
     */
    private void requestCommentList(final int pageNum) {
        String token = SharedPreferencesUtil.getToken();
        Subscription subscription = Http.getService().requestCommentList(token, mLiveBean.id, String.valueOf(4), String.valueOf(pageNum))
                .compose(new NetTransformer<CommentListBean>())
                .subscribe(new NetSubscriber<CommentListBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        // A failure on page 1 replaces the page with the failure layout. A failure
                        // on a later page only closes the load-more footer and shows a toast,
                        // keeping the comments already loaded.
                        if (pageNum == 1) {
                            failedLayout(e.getMessage());
                        } else {
                            mRecyclerView.loadMoreComplete();
                            ToastManager.toast(e.message);
                        }
                    }

                    @Override
                    public void onNext(CommentListBean mCommentListBean) {
                        if (mCommentListBean != null && mCommentListBean.list.size() > 0) {
                            // The server's page number is stored, not pageNum, and the page-1
                            // reset below also checks this stored value.
                            mCurrentPageNum = mCommentListBean.current;
                            mTotalPage = mCommentListBean.total;
                            mAllCommentNum = mCommentListBean.all;
                            // A first page means a fresh list, so the empty view is hidden and the
                            // list and id map are cleared together.
                            if (mCurrentPageNum == 1) {
                                dismissEmpty();
                                mCommentList.clear();
                                listIdMap.clear();
                            } else {
                                mRecyclerView.loadMoreComplete();
                            }
                            // Comments whose id is already in listIdMap are skipped. For example,
                            // if a new comment shifts page boundaries, a comment that shows up on
                            // both page 1 and page 2 is listed once.
                            for (int index = 0; index < mCommentListBean.list.size(); index++) {
                                CommentBean bean = mCommentListBean.list.get(index);
                                if (listIdMap.get(bean.id) == null) {
                                    mCommentList.add(bean);
                                    listIdMap.put(bean.id, bean.id);
                                }
                            }

                            // With a single page the two-argument setNoMore(true, true) is used.
                            // Otherwise more is allowed only while current is below total: current
                            // 2 of 3 keeps load-more on, and 3 of 3 turns it off.
                            if (mTotalPage == 1) { //总共多少页, 设置边界
                                mRecyclerView.setNoMore(true, true);
                            } else if (mCurrentPageNum >= mTotalPage) {
                                mRecyclerView.setNoMore(true);
                            } else {
                                mRecyclerView.setNoMore(false); //显示加载更多
                                mRecyclerView.loadMoreComplete();
                            }
                            // The same list instance is passed back so the adapter redraws with
                            // the merged data.
                            mAdapter.setDataList(mCommentList);
                        } else {
                            // This checks the requested pageNum. An empty first load shows the
                            // empty layout, while an empty later page ends the load-more and shows
                            // a toast.
                            if (pageNum == 1) {
                                mCommentList.clear();
                                emptyLayout(getResources().getString(R.string.empty_comments));
                            } else {
                                mRecyclerView.loadMoreComplete();
                                ToastManager.toast(R.string.empty_comments);
                            }
                        }

                        if (mCurrentPageNum == 1) {
                        }
                    }
                });
        addSubScription(subscription);
    }

    /**
     * The input is cleared whether the post succeeds or fails.
     */
    private void requestAddComment(String content) {
        String token = SharedPreferencesUtil.getToken();
        Subscription subscription = Http.getService().requestAddComment(token, mLiveBean.id, "4", content, null)
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.message);
                        commentWriteEdit.setText("");
                    }

                    @Override
                    public void onNext(ObjectBean mObjectBean) {
                        commentWriteEdit.setText("");
                        ToastManager.toast(R.string.toast_success_comment);
                        // After a successful post, page 1 is reloaded, which clears and rebuilds
                        // the list through the page-1 path so the new comment shows.
                        requestCommentList(1);
                    }
                });
        addSubScription(subscription);
    }

    @Override
    public void onRetry() {
        super.onRetry();
    }

    @Override
    public void exit() {
        super.exit();
    }

    /**
     * It is true between onPause and the next onResume. This lets onResume fetch the details again
     * only when coming back, not on the first resume.
     */
    private boolean paused = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            requestLiveDetail(mLiveBean.id);
        }
        paused = false;
        // The status watcher is restarted with no delay on every resume, pairing with stop in
        // onPause.
        startWatchSatusChanged(0);

        // Gift pulling resumes only if a manager was already created, pairing with stopPullGift in
        // onPause.
        if (mGiftManager != null) {
            mGiftManager.startPullGift(mLiveBean.id);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (mStatusIntervalManger != null) {
            mStatusIntervalManger.stop();
        }

        if (mGiftManager != null) {
            mGiftManager.stopPullGift();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is removed from RxBus when it is destroyed.
        RxBus.get().unregister(this);
    }

    private void showGiftDialog() {
        // The gift dialog is created once and reused. A sent gift starts the gift manager if
        // needed and shows only when a gift manager exists.
        if (mLiveDetailGiftDialog == null) {
            // The dialog gets the room id mLid taken in configViews.
            mLiveDetailGiftDialog = new BottomDetailGiftDialog(LiveDetailPlaybackActivity.this, mLid, new BottomDetailGiftDialog.OnGiftSendedListener() {
                @Override
                public void onGiftSended(GiftModel mGiftModel) {
                    startGiftManager();
                    if (mGiftManager != null) {
                        mGiftManager.addGift(mGiftModel);
                    }
                }
            });
        }
        mLiveDetailGiftDialog.show();
    }

    private void startCountDown() {
        // A countdown starts only when none is running, so repeated calls do not stack
        // subscriptions. It counts toward the timesnamp parsed from start_time.
        if (mSubscribe == null || mSubscribe.isUnsubscribed()) {
            final TimeParser parser = TimeParser.create(mLiveBean.start_time);
            mSubscribe = RxCountUtils.countDownTime(parser.timesnamp)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String s) {

                        }
                    });
            // The countdown is also handed to addSubScription, like the network calls.
            addSubScription(mSubscribe);
        }
    }

    private void stopCountDown() {
        // Only a running countdown is unsubscribed, so calling this twice, or before any
        // countdown, does nothing.
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }
}

/*
 * Shows one video with its comments: the video id comes from the launch intent, the detail request
 * fills the player and a header row, and comments are then paged into a pull-to-refresh list. The
 * detail request runs first, and its success handler is what shows the comment box, adds the
 * header and starts the first comment page request. mVideoBean is replaced by the server copy and
 * later edited in place by the like handlers. mRecycleList is the list the adapter draws. Likes
 * and sent comments set isChanged, and exit() then returns the comment total and like count to a
 * caller that asked for a result. Activity lifecycle, configuration and key events are passed on
 * to the IjkPlayerView.
 */
package com.app.arche.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.MyApplication;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.dialog.CommentNormalDialog;
import com.app.arche.factory.EmptyViewFactory;
import com.app.arche.factory.ItemCommentFactory;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.CommentListBean;
import com.app.arche.net.bean.VideoBean;
import com.app.arche.net.bean.VideoDetailBean;
import com.app.arche.net.bean.VideoSourceBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.AppUtils;
import com.app.arche.util.NetworkUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.xRv.XRecyclerView;
import com.bumptech.glide.Glide;
import com.dl7.player.media.IjkPlayerView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * @ClassName: VideoDetailActivity
 * @Description: 视频详情
 */
public class VideoDetailActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * 视频详情
     */
    public static final int REQUEST_CODE_VIDEO_DETAIL = 3063;

    /**
     * List showing the header row (added in addRecycleHeader) and the comment items or a single
     * Integer placeholder entry.
     */
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    /**
     * Comment input bar, made visible only after a successful detail response.
     */
    @BindView(R.id.comment_group)
    LinearLayout commentGroup;

    @BindView(R.id.comment_write_edit)
    TextView commentWriteEdit;

    @BindView(R.id.comment_write_btn)
    ImageView commentWriteBtn;

    /**
     * Looked up by id in configViews instead of through BindView, so it is null until configViews
     * runs.
     */
    private IjkPlayerView mPlayerView;

    /**
     * Video id taken from the "info" bean if present, else from the "vid" extra. Used for the
     * detail, like and comment requests.
     */
    private String mVid;
    /**
     * Replaced by the detail response and updated in place by the like handlers; the likenum and
     * islike fields are read back by the header, the player and exit().
     */
    private VideoBean mVideoBean;
    /**
     * Sources from the detail response; both playback and sharing use the first entry with a
     * non-empty videourl.
     */
    private List<VideoSourceBean> mVieoSourceList = new ArrayList<>();

    private AssemblyRecyclerAdapter mAdapter;
    /**
     * Same list object that the adapter shows. It is cleared and refilled in place, then pushed
     * with setDataList.
     */
    private List<Object> mRecycleList = new ArrayList<>();

    // Header
    private View mInfoHeaderView;
    private TextView mInfoTitleView;
    private RelativeLayout mInfoLikeGroup;
    private ImageView mInfoLikeImageView;
    private TextView mInfoLikeTextView;
    private RelativeLayout mInfoRepeatGroup;
    private TextView mInfoPlayNumView;
    private TextView mInfoDescView;
    private TextView mInfoCommentTipView;

    /**
     * Page number reported by the last successful comment response; load-more asks for this value
     * plus one.
     */
    private int mCurrentPageNum = 1;
    private int mTotalPageNum = 1;

    /**
     * Total comment count reported by the server. Shown in the header tip and returned by exit().
     */
    private int mAllCommentNum;

    /**
     * Holds the last share action sheet created by showDialog.
     */
    private Dialog mSheet;

    /**
     * Set by a successful like, unlike or comment send. When true, exit() sets a RESULT_OK result.
     */
    private boolean isChanged = false;

    /**
     * 进入视频详情
     *
     * @param context
     * @param vid
     */
    public static void launch(final Context context, final String vid) {
        // On a mobile connection the no-Wi-Fi dialog is shown first, and the activity opens only
        // when the user confirms. Confirming sets the global flag, so later launches in the same
        // process skip the dialog. With this overload the caller receives no result, because it
        // uses startActivity.
        if (!MyApplication.gIgnoreNonWifi && NetworkUtils.isMobileNetConnected(context)) {
            DialogHelper.showCommonNoWifiDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.gIgnoreNonWifi = true;
                    Intent intent = new Intent();
                    intent.setClass(context, VideoDetailActivity.class);
                    intent.putExtra("vid", vid);
                    context.startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setClass(context, VideoDetailActivity.class);
            intent.putExtra("vid", vid);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the whole bean under "info" and starts for a result, so the caller gets the
     * comment_num and like_num extras set in exit(). The Wi-Fi check works the same as in the
     * id-only overload.
     */
    public static void launch(final BaseActivity context, final VideoBean videoBean) {

        if (!MyApplication.gIgnoreNonWifi && NetworkUtils.isMobileNetConnected(context)) {
            DialogHelper.showCommonNoWifiDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.gIgnoreNonWifi = true;
                    Intent intent = new Intent();
                    intent.setClass(context, VideoDetailActivity.class);
                    intent.putExtra("info", videoBean);
                    context.startActivityForResult(intent, REQUEST_CODE_VIDEO_DETAIL);
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setClass(context, VideoDetailActivity.class);
            intent.putExtra("info", videoBean);
            context.startActivityForResult(intent, REQUEST_CODE_VIDEO_DETAIL);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        // Must run before initView, because initVideoControlView and the detail callbacks use
        // mPlayerView directly.
        mPlayerView = (IjkPlayerView) this.findViewById(R.id.player_view);

        Intent intent = getIntent();
        if (intent != null) {
            // The "info" bean wins over the "vid" string. For example, an intent with both extras
            // takes its id from the bean.
            mVideoBean = (VideoBean) intent.getSerializableExtra("info");
            if (mVideoBean != null) {
                mVid = mVideoBean.vid;
            } else {
                mVid = intent.getStringExtra("vid");
            }
        }

        initView();

        // Gives the player focus 500 ms after setup. The null check covers the case where the view
        // has been cleared by then.
        mHandler.postDelayed(() -> {
            if (mPlayerView != null) {
                mPlayerView.setFocus();
            }
        }, 500);
    }

    /**
     * 初始化列表
     */
    private void initView() {
        // Order matters: the detail request started in initData ends in a callback that uses the
        // player and the adapter, so both are set up first.
        initVideoControlView();
        initRecycleView();
        initData();
    }

    /**
     * Last comment dialog opened by showCommentDialog; each tap creates a new one.
     */
    CommentNormalDialog mCommentDialog;

    /**
     * 初始化视频控制器
     */
    private void initVideoControlView() {

        // The text field opens the comment dialog in plain mode; the icon button passes true so it
        // opens in emoji mode.
        commentWriteEdit.setOnClickListener(v -> showCommentDialog(false));

        commentWriteBtn.setOnClickListener(view -> showCommentDialog(true));

        mPlayerView.init();
        // With the id-only launch there is no bean yet, so the cover and title are set later from
        // the detail response.
        if (mVideoBean != null) {
            String imgUrl = mVideoBean.coverpic;
            Glide.with(this).load(imgUrl).fitCenter().into(mPlayerView.mPlayerThumb);
            mPlayerView.setTitle(mVideoBean.title);
        }
        // When playback ends the player first leaves fullscreen through its own back handling,
        // then resets.
        mPlayerView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                mPlayerView.onBackPressed();
                mPlayerView.reset();
            }
        });
        // The player's collect and share buttons reuse the same like toggle and share sheet as the
        // header row.
        mPlayerView.setICollectAndShareListener(new IjkPlayerView.ICollectAndShareListener() {

            @Override
            public void onCollectClicked(ImageView img) {
                onLikeClick();
            }

            @Override
            public void OnShareClicked(ImageView img) {
                showDialog(VideoDetailActivity.this);
            }
        });
    }

    /**
     * Returns true while the player is fullscreen, and showCommentDialog then opens nothing.
     * Otherwise, if a video is playing, it locks the current orientation by setting the forbid
     * flag and disabling the orientation listener, then returns false.
     */
    public boolean disableVideoChange() {
        if (mPlayerView != null
                && (mPlayerView.mIsFullscreen || mPlayerView.mIsAlwaysFullScreen)) {
            return true;
        }

        if (mPlayerView != null && mPlayerView.isPlaying()) {
            mPlayerView.mIsForbidOrientation = true;
            mPlayerView.mOrientationListener.disable();
        }
        return false;
    }

    /**
     * Undoes the lock set by disableVideoChange, but only when that flag is set. It always returns
     * false.
     */
    public boolean enableVideoChange() {
        if (mPlayerView != null && mPlayerView.mIsForbidOrientation) {
            mPlayerView.enableOrientation();
        }
        return false;
    }

    private void showCommentDialog(boolean isEmoji) {
        if (!disableVideoChange()) {
            // After a send succeeds it shows a toast, marks the result changed and reloads
            // comments from page 1, so the new comment appears at the top.
            mCommentDialog = new CommentNormalDialog(VideoDetailActivity.this, mVid, "5", null,content -> {
                ToastManager.toast(R.string.toast_success_comment);
                isChanged = true;
                requestCommentList(1);
            });
            mCommentDialog.showDialog(isEmoji);
            // On dismiss the keyboard is closed and rotation is unlocked again, whether or not
            // anything was sent.
            mCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppUtils.closeSoftInput(VideoDetailActivity.this);
                    enableVideoChange();
                }
            });

        }
    }

    /**
     * 初始化列表
     */
    private void initRecycleView() {
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_white));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        // The adapter keeps mRecycleList; later changes go through setDataList with that same
        // list.
        mAdapter = new AssemblyRecyclerAdapter(mRecycleList);

        // 设置空页面
        int mPaddingTop = ScreenUtils.dpToPxInt(150.0F);
        String mHint = getResources().getString(R.string.empty_comments);

        mAdapter.addItemFactory(new EmptyViewFactory(mPaddingTop, mHint
                , () -> requestCommentList(1))
                .setStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like)));
        // Comment items get mCommentListener, so replies sent from an item also reload page 1.
        mAdapter.addItemFactory(new ItemCommentFactory(mCommentListener));

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                requestCommentList(1);
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one the server confirmed; for example, after a
                // response with current 2 this asks for page 3.
                requestCommentList(mCurrentPageNum + 1);
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {

        setEmptyLayoutStyle(getResources().getColor(R.color.color_white)
                , getResources().getColor(R.color.color_dymic_like));
        // The loading layout stays until the detail response calls dismissEmpty or failedLayout.
        loadinglayout();

        requestVideoDetail(mVid);
    }

    /**
     * 添加列表头
     */
    private void addRecycleHeader() {
        // Inflates and adds the header only once, so repeated calls neither add a second header
        // nor refresh its text. Later like changes are written to the header views by the like
        // handlers.
        if (mInfoHeaderView == null) {
            mInfoHeaderView = LayoutInflater.from(this).inflate(R.layout.video_head_layout, null);
            mInfoTitleView = (TextView) mInfoHeaderView.findViewById(R.id.video_play_title);
            mInfoLikeGroup = (RelativeLayout) mInfoHeaderView.findViewById(R.id.video_like_group);
            mInfoLikeImageView = (ImageView) mInfoHeaderView.findViewById(R.id.video_like_image);
            mInfoLikeTextView = (TextView) mInfoHeaderView.findViewById(R.id.video_like_text);
            mInfoRepeatGroup = (RelativeLayout) mInfoHeaderView.findViewById(R.id.video_repeat_group);
            mInfoPlayNumView = (TextView) mInfoHeaderView.findViewById(R.id.video_play_num);
            mInfoDescView = (TextView) mInfoHeaderView.findViewById(R.id.video_play_desc);
            mInfoCommentTipView = (TextView) mInfoHeaderView.findViewById(R.id.video_comment_tip);

            mRecyclerView.addHeaderView(mInfoHeaderView);

            mInfoTitleView.setText(mVideoBean.title);
            mInfoLikeTextView.setText(mVideoBean.likenum);
            // The header icon shows liked only when islike is exactly "y".
            if (mVideoBean != null && "y".equals(mVideoBean.islike)) {
                mInfoLikeImageView.setImageResource(R.mipmap.ic_fav_s);
            } else {
                mInfoLikeImageView.setImageResource(R.mipmap.ic_fav_n);
            }
            mInfoPlayNumView.setText(mVideoBean.playnum);
            mInfoDescView.setText(mVideoBean.instro);
            // This tip text is replaced with the count after each comment page loads.
            mInfoCommentTipView.setText("精彩评论");

            mInfoLikeGroup.setOnClickListener(view -> onLikeClick());

            mInfoRepeatGroup.setOnClickListener(view -> showDialog(VideoDetailActivity.this));
        }

    }

    /**
     * Toggles the like: a video not marked "y" gets a like request, or first goes through login
     * when no token is stored. A liked video gets an unlike request. The like state changes only
     * when the server reply arrives.
     */
    public void onLikeClick() {
        if (!"y".equals(mVideoBean.islike)) {
            String mToken = SharedPreferencesUtil.getToken();
            if (TextUtils.isEmpty(mToken)) {
                // Without a token, the like request is stored as a callback and the login screen
                // is opened. The like is sent after login reports back.
                mListener = status -> requestVideoAddLike(mVid);
                LoginActivity.launchNormal(VideoDetailActivity.this, LoginActivity.STATUS_VIDEO_ADD_LIKE);
            } else {
                requestVideoAddLike(mVid);
            }
        } else {
            requestVideoDeleteLike(mVid);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * 更新列表
     */
    private void updateRecycleView() {
        // Makes sure the header exists before pushing the current list to the adapter.
        addRecycleHeader();
        mAdapter.setDataList(mRecycleList);
    }

    /**
     * 显示弹出列表
     */
    private void showDialog(Context context) {

        // The action sheet gets a single Integer menu entry. Sharing is handled in onHeadClick,
        // and the item click and onEnter callbacks do nothing.
        List<Object> mMenuList = new ArrayList<>();
        mMenuList.add(Integer.valueOf(3));

        mSheet = DialogHelper.createActionSheet(context, mMenuList, new DialogHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int status, int type) {

            }

            @Override
            public void onHeadClick(Object obj, int type) {

                // Picks the first source with a non-empty URL. If no source has one, the share
                // gets an empty string.
                String videoUrl = "";
                for (int i = 0; i < mVieoSourceList.size(); i++) {
                    VideoSourceBean videoChild = mVieoSourceList.get(i);
                    if (!TextUtils.isEmpty(videoChild.videourl)) {
                        videoUrl = videoChild.videourl;
                        break;
                    }
                }
                ShareCLickManager.shareVideo(mVideoBean, videoUrl, type);
            }

            @Override
            public void onEnter() {

            }
        });
    }

    /**
     * Given to ItemCommentFactory. After a send from an item it marks the result changed and
     * reloads from page 1.
     */
    private CommentNormalDialog.OnCommentSendListener mCommentListener = content -> {
        isChanged = true;
        requestCommentList(1);
    };

    /**
     * Fetches one page of comments (the request sends "5" along with the video id) and either
     * replaces or extends mRecycleList. The request uses mVideoBean.vid, so it needs the bean,
     * which the detail response or the "info" extra supplies.
     */
    private void requestCommentList(int pageNum) {
        String token = SharedPreferencesUtil.getToken();
        this.addSubScription(
                Http.getService().requestCommentList(token, mVideoBean.vid, String.valueOf(5), String.valueOf(pageNum))
                        .compose(new NetTransformer<CommentListBean>())
                        .subscribe(new NetSubscriber<CommentListBean>(VideoDetailActivity.this) {

                            @Override
                            protected void onError(final ApiException e) {
                                // The refresh and load-more indicators are stopped based on the
                                // page that was asked for. A failure never clears the list that is
                                // already shown.
                                if (pageNum == 1) {
                                    mRecyclerView.refreshComplete();

                                    // A sole Integer entry means no comments are shown yet.
                                    // Setting no-more keeps the load-more footer from asking for
                                    // page 2 behind a placeholder.
                                    if (mRecycleList.size() == 1) {
                                        Object object = mRecycleList.get(0);
                                        if (object instanceof Integer) {
                                            mRecyclerView.setNoMore(true, true);
                                        }
                                    }
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                ToastManager.toast(e.message);
                            }

                            @Override
                            public void onNext(CommentListBean bean) {
                                // If bean is null the size check is skipped. An empty first page
                                // swaps the list for one Integer entry and closes paging. An empty
                                // later page only shows a toast and keeps the list.
                                if (bean == null || bean.list.size() <= 0) {
                                    if (pageNum == 1) {
                                        // 没有数据
                                        mRecyclerView.refreshComplete();
                                        mRecycleList.clear();
                                        mRecycleList.add(Integer.valueOf(0));
                                        mAdapter.setDataList(mRecycleList);
                                        mRecyclerView.setNoMore(true, true);
                                    } else {
                                        mRecyclerView.loadMoreComplete();
                                        ToastManager.toast(R.string.empty_comments);
                                    }
                                } else {
                                    // Paging state comes from the server response, not from
                                    // pageNum. So bean.current decides below whether the page
                                    // replaces or extends the list.
                                    mCurrentPageNum = bean.current;
                                    mTotalPageNum = bean.total;
                                    mAllCommentNum = bean.all;
                                    if (mCurrentPageNum == 1) {
                                        mRecyclerView.refreshComplete();
                                        mRecycleList.clear();
                                        mRecycleList.addAll(bean.list);
                                    } else {
                                        mRecyclerView.loadMoreComplete();
                                        mRecycleList.addAll(bean.list);
                                    }

                                    //判断是否加载全部数据
                                    if (mTotalPageNum == 1) {
                                        mRecyclerView.setNoMore(true);
                                    } else {
                                        if (mCurrentPageNum >= mTotalPageNum) {
                                            mRecyclerView.setNoMore(true);
                                        } else {
                                            mRecyclerView.setNoMore(false);
                                        }
                                    }

                                    mAdapter.setDataList(mRecycleList);
                                    // For example, a total of 12 shows "精彩评论(12)" in the header.
                                    mInfoCommentTipView.setText("精彩评论(" + mAllCommentNum + ")");
                                }
                            }

                        }));
    }

    /**
     * 获取视频详情
     *
     * @param vid
     */
    private void requestVideoDetail(String vid) {
        // Success needs at least one source entry. Otherwise the failed layout shows the empty
        // text, and nothing is played or listed.
        String token = SharedPreferencesUtil.getToken();
        this.addSubScription(
                Http.getService().requestVideoDetail(token, vid)
                        .compose(new NetTransformer<VideoDetailBean>())
                        .subscribe(new NetSubscriber<VideoDetailBean>(VideoDetailActivity.this) {

                            @Override
                            protected void onError(ApiException e) {
                                failedLayout(e.message);
                            }

                            @Override
                            public void onNext(VideoDetailBean bean) {
                                if (bean != null && bean.sourceList.size() > 0) {
                                    dismissEmpty();

                                    // The server bean replaces any bean passed in by the caller,
                                    // so the header, likes and exit() all use server values.
                                    mVideoBean = bean.videoBean;
                                    mVieoSourceList = bean.sourceList;

                                    // Stays null when no source has a URL. Then nothing is played,
                                    // but the header and comments still load.
                                    String videoUrl = null;
                                    for (int i = 0; i < mVieoSourceList.size(); i++) {
                                        VideoSourceBean videoChild = mVieoSourceList.get(i);
                                        if (!TextUtils.isEmpty(videoChild.videourl)) {
                                            videoUrl = videoChild.videourl;
                                            break;
                                        }
                                    }

                                    if (!TextUtils.isEmpty(videoUrl)) {
                                        // Copied into a local the Runnable can capture. Start is
                                        // posted to the handler, so it runs after this callback
                                        // returns.
                                        String videoTmpUrl = videoUrl;
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPlayerView.enableOrientation()
                                                        .setTitle(mVideoBean.title)
                                                        .setVideoPath(videoTmpUrl)
                                                        .setVideoSource(null, videoTmpUrl, null, null, null)
                                                        .start();
                                            }
                                        });
                                    }

                                    // Here the liked check on islike ignores case.
                                    mPlayerView.setLikeView("y".equalsIgnoreCase(mVideoBean.islike));
                                    addRecycleHeader();
                                    // 显示评论
                                    mRecycleList.clear();
                                    mRecycleList.add(Integer.valueOf(2));
                                    mAdapter.setDataList(mRecycleList);
                                    commentGroup.setVisibility(View.VISIBLE);
                                    // The first comment page is requested only after the header
                                    // exists, because its success handler writes to
                                    // mInfoCommentTipView.
                                    requestCommentList(1);
                                } else {
                                    failedLayout(getResources().getString(R.string.empty_normal));
                                }
                            }
                        }));
    }

    /**
     * 添加点赞
     *
     * @param vid
     */
    private void requestVideoAddLike(String vid) {
        String mToken = SharedPreferencesUtil.getToken();
        this.addSubScription(
                Http.getService().requestVideoAddLike(mToken, vid)
                        .compose(new NetTransformer<ObjectBean>())
                        .subscribe(new NetSubscriber<ObjectBean>(VideoDetailActivity.this) {

                            @Override
                            protected void onError(ApiException e) {
                                ToastManager.toast(e.message);
                            }

                            @Override
                            public void onNext(ObjectBean data) {
                                // The like count is stored as a string and parsed to add one. For
                                // example, "7" becomes "8". The header, the player's like icon and
                                // the result flag are updated together.
                                int num = Integer.parseInt(mVideoBean.likenum);
                                num = num + 1;
                                mVideoBean.likenum = String.valueOf(num);
                                mVideoBean.islike = "y";
                                mInfoLikeTextView.setText(mVideoBean.likenum);
                                mInfoLikeImageView.setImageResource(R.mipmap.ic_fav_s);
                                mPlayerView.setLikeView(true);
                                isChanged = true;
                            }
                        }));
    }

    /**
     * 删除点赞
     *
     * @param vid
     */
    private void requestVideoDeleteLike(String vid) {
        String mToken = SharedPreferencesUtil.getToken();
        this.addSubScription(
                Http.getService().requestVideoDelLike(mToken, vid)
                        .compose(new NetTransformer<ObjectBean>())
                        .subscribe(new NetSubscriber<ObjectBean>(VideoDetailActivity.this) {

                            @Override
                            protected void onError(ApiException e) {
                                ToastManager.toast(e.message);
                            }

                            @Override
                            public void onNext(ObjectBean data) {
                                // Subtracts one but never goes below zero. For example, "3"
                                // becomes "2", and "0" stays "0".
                                int num = Integer.parseInt(mVideoBean.likenum);
                                num = num - 1;
                                if (num < 0) {
                                    num = 0;
                                }
                                mVideoBean.likenum = String.valueOf(num);
                                mVideoBean.islike = "n";
                                mInfoLikeTextView.setText(mVideoBean.likenum);
                                mInfoLikeImageView.setImageResource(R.mipmap.ic_fav_n);
                                mPlayerView.setLikeView(false);
                                isChanged = true;
                            }
                        }));
    }


    @Override
    public void onRetry() {
        super.onRetry();
        // Retry starts again from the detail request, which rebuilds the player source, header and
        // comment list.
        requestVideoDetail(mVid);
    }

    @Override
    public void exit() {
        // A result is set only after a like change or a sent comment. comment_num is sent as a
        // string and like_num as an int parsed from likenum.
        if (isChanged) {
            Intent intent = new Intent();
            intent.putExtra("comment_num", String.valueOf(mAllCommentNum));
            intent.putExtra("like_num", Integer.parseInt(mVideoBean.likenum));
            VideoDetailActivity.this.setResult(RESULT_OK, intent);
        }
        super.exit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity lifecycle so that playback pauses, resumes and is
        // released with the screen.
        mPlayerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayerView.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the player switch between fullscreen and inline layout when the device rotates.
        mPlayerView.configurationChanged(newConfig);
    }

    /**
     * Any key other than back is offered to handleVolumeKey; true is returned without calling
     * super when the player takes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键和音量键先交给播放器处理，未处理时交给系统
        return ((keyCode == KeyEvent.KEYCODE_BACK) ? !mPlayerView.onBackPressed()
                : !mPlayerView.handleVolumeKey(keyCode)) ? super.onKeyDown(keyCode, event) : true;
    }

    @Override
    public void onBackPressed() {

        // The player gets the back press first, for example to leave fullscreen. The activity
        // closes only when the player does not take it.
        if (!mPlayerView.onBackPressed()) {
            super.onBackPressed();
        }
    }

}

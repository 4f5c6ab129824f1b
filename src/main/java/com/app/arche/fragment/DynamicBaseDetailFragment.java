/*
 * Shows one dynamic in detail: a header with the author, title, time, text and comment count sits
 * above a paged comment list, with a like and repeat bar at the bottom. The DynamicDetailBean
 * passed in the arguments is unpacked in onCreateView; configViews builds the list and bottom bar,
 * then posts setInitData, which adds the header, fills the list and sets the paging state. Like,
 * repeat, follow, unfollow, delete and comment requests go through Http.getService() and
 * NetTransformer. Their success callbacks change fields of mDynamicBean, copy it to the host
 * DynamicDetailActivity through isChanged and mDynamicInfo, and post RxBus events. Any action that
 * needs a login stores a callback in the activity's mListener and then opens LoginActivity; the
 * player logic only applies in a DynamicVideoDetailFragment with a bound player view.
 */
package com.app.arche.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.OnLoginCallbackListener;
import com.app.arche.control.ReportClickManager;
import com.app.arche.control.ShareCLickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.dialog.CommentNormalDialog;
import com.app.arche.factory.EmptyViewFactory;
import com.app.arche.factory.ItemCommentFactory;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.CommentListBean;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.DynamicDetailBean;
import com.app.arche.net.bean.FollowAddBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.DynamicDetailActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.view.EmptyLayoutView;
import com.app.arche.widget.xRv.XRecyclerView;
import com.dl7.player.media.IjkPlayerView;
import com.hwangjr.rxbus.RxBus;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

/**
 * Base detail screen that other fragments extend. The seek bar listener methods are all empty
 * here.
 */
public class DynamicBaseDetailFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * The dynamic being shown. Request callbacks read and change its is_like, like_num, is_repeat,
     * repeat_num and comment_num strings, and setInitData reloads it from mDynamicDetailBean.
     */
    public DynamicBean mDynamicBean;
    /**
     * Holds the dynamic, its first page of comments and the paging numbers current, total and all
     * that setInitData copies into the comment fields.
     */
    public DynamicDetailBean mDynamicDetailBean;
    @BindView(R.id.comment_write_edit)
    TextView commentWriteEdit;
    @BindView(R.id.comment_write_btn)
    ImageView commentEmojiBtn;
    @BindView(R.id.comment_like_image)
    ImageView commentLikeImage;
    @BindView(R.id.comment_like_num)
    TextView commentLikeNum;
    @BindView(R.id.comment_like_group)
    RelativeLayout commentLikeGroup;
    @BindView(R.id.comment_repeat_image)
    ImageView commentRepeatImage;
    @BindView(R.id.comment_repeat_num)
    TextView commentRepeatNum;
    @BindView(R.id.comment_repeat_group)
    RelativeLayout commentRepeatGroup;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.root_group)
    LinearLayout mRootView;
    /**
     * The layout may not contain player_view, so every use of this field checks it for null first.
     */
    @Nullable
    @BindView(R.id.player_view)
    IjkPlayerView mPlayerView;

    /**
     * Adapter data. It holds comment beans from the server or, when there are none, the single
     * Integer 0 that setInitData adds in their place.
     */
    public List<Object> mList = new ArrayList<Object>();
    private AssemblyRecyclerAdapter mAdapter;
    /**
     * Number of comment pages on the server. It is compared with mCommentPage to decide whether
     * more pages can be loaded.
     */
    public int mCommentTotal = 1;
    /**
     * Last comment page loaded. onLoadMore asks for the page after it, so after page 2 the next
     * request is for page 3.
     */
    public int mCommentPage = 1;
    public DynamicDetailActivity mActivity;
    /**
     * Total comment count from the server. It is shown in the header tip and written back to
     * comment_num when page 1 reloads.
     */
    public int mCommentNum;

    private View mInfoHeaderView;
    private ImageView mInfoImageView;
    private TextView mInfoNameView, mInfoTImeView, mInfoDescView, mInfoTitleView, mInfoCommentTipView;
    CommentNormalDialog mCommentDialog;
    public String mBackUpDid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If a bundle is present it must carry a DynamicDetailBean under detail_bean, because its
        // dynamicBean is read straight away.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDynamicDetailBean = (DynamicDetailBean) bundle.getSerializable("detail_bean");
            mDynamicBean = mDynamicDetailBean.dynamicBean;
            mBackUpDid = bundle.getString("backupdid");
        }
        // The host must be a DynamicDetailActivity. Its isChanged, mDynamicInfo and mListener
        // fields are written throughout this class.
        mActivity = (DynamicDetailActivity) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic_video_detail;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        initView();
    }

    private void initView() {
        initHeadView();
        initRecycleView();
        // 初始化数据
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setInitData();
            }
        });
    }

    /**
     * Empty hook that runs before the list is set up, so a subclass can prepare its own header
     * views.
     */
    public void initHeadView() {

    }

    private void initRecycleView() {
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_white));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Only downward paging is used: pull-to-refresh is off, and onLoadMore fetches the next
        // page.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(true);
        mAdapter = new AssemblyRecyclerAdapter(mList);
        // 添加空内容界面
        int emptyHeight = ScreenUtils.dpToPxInt(150.0F);
        String emptyComment = getResources().getString(R.string.empty_comments);
        mAdapter.addItemFactory(new EmptyViewFactory(emptyHeight, emptyComment,

                new EmptyLayoutView.OnReTryListener() {
                    @Override
                    public void onRetry() {
                        requestCommentList(1);
                    }
                }).setStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like)));
        // Comment items get mListener, so a comment sent from an item reloads page 1 with no
        // toast.
        mAdapter.addItemFactory(new ItemCommentFactory(mListener));
        mRecyclerView.setAdapter(mAdapter);
        // 刷新和下拉加载监听
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // 加载更多数据
                requestCommentList(mCommentPage + 1);
            }
        });
        commentWriteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false opens the comment dialog for typing, and the emoji button below passes
                // true to open it on the emoji panel.
                showCommentDialog(false);
            }
        });
        commentEmojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog(true);
            }
        });
        // The type argument is not used by setLikeImg; the icon follows is_like alone.
        setLikeImg(mDynamicBean.type);
        commentLikeNum.setText(mDynamicBean.like_num);
        commentLikeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick();
            }
        });
        setCommentRepeatImg(mDynamicBean.type);
        commentRepeatNum.setText(mDynamicBean.repeat_num);
        commentRepeatGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRepeatClick();
            }
        });
    }

    // 点赞或者取消点赞
    public void onLikeClick() {
        String mToken = SharedPreferencesUtil.getToken();
        // Removing a like has no login step; whatever token is stored is sent with the request.
        if ("y".equals(mDynamicBean.is_like)) {
            requestLikeDelete(mToken, mDynamicBean.id);
        } else {
            if (TextUtils.isEmpty(mToken)) {
                // The activity runs this after login. The token is read again inside the
                // callback because it was empty when the user clicked.
                mActivity.mListener = new OnLoginCallbackListener() {
                    @Override
                    public void onLoginSuccess(int status) {
                        String token = SharedPreferencesUtil.getToken();
                        requestLike(token, mDynamicBean.id);
                    }
                };
                LoginActivity.launchNormal(getActivity(), LoginActivity.STATUS_LIKE_DYNAMIC);
            } else {
                requestLike(mToken, mDynamicBean.id);
            }
        }
    }

    // 转发
    public void onRepeatClick() {
        final String mToken = SharedPreferencesUtil.getToken();
        // Author uid, or an empty string when there is no author. An empty uid makes requestRepeat
        // skip its check against the current user.
        final String uid = mDynamicBean.srcUserBean == null ? "" : mDynamicBean.srcUserBean.uid;
        if (!"y".equals(mDynamicBean.is_repeat)) {
            if (TextUtils.isEmpty(mToken)) {
                mActivity.mListener = new OnLoginCallbackListener() {
                    @Override
                    public void onLoginSuccess(int status) {
                        String token = SharedPreferencesUtil.getToken();
                        // The dynamic id is passed as both baseId and did.
                        requestRepeat(token, mDynamicBean.id, mDynamicBean.id, uid);
                    }
                };
                LoginActivity.launchNormal(getActivity(), LoginActivity.STATUS_REPEAT_DYNAMIC);
            } else {
                requestRepeat(mToken, mDynamicBean.id, mDynamicBean.id, uid);
            }
        } else {
            // A dynamic already marked repeated only shows a toast and sends no request.
            ToastManager.toast(getActivity(), "这条动态您已经转发过了");
        }
    }

    /**
     * Runs after view setup and again after a successful requestDynamicDetail. Each run rebuilds
     * the list from mDynamicDetailBean and resets the paging fields.
     */
    private void setInitData() {
        mDynamicBean = mDynamicDetailBean.dynamicBean;
        // Marks the host activity as changed so it can tell that this dynamic was shown or
        // updated.
        mActivity.isChanged = true;
        mCommentPage = mDynamicDetailBean.current;
        mCommentTotal = mDynamicDetailBean.total;
        mCommentNum = mDynamicDetailBean.all;
        addRecycleHeader();
        // 填充新数据
        if (mDynamicDetailBean.mCommentList == null || mDynamicDetailBean.mCommentList.size() == 0) {
            mList.clear();
            mList.add(0);
        } else {
            mList.clear();
            mList.addAll(mDynamicDetailBean.mCommentList);
        }
        mAdapter.setDataList(mList);
        // 底部点赞和转发状态
        updateBottomView();
        // Paging state: with total 1 it calls setNoMore(true, true); with page 3 of 3 it calls
        // setNoMore(true); with page 2 of 5 it turns more-loading back on and ends the loading
        // indicator. requestCommentList uses the same three-way branch.
        if (mCommentTotal == 1) {
            mRecyclerView.setNoMore(true, true);
        } else if (mCommentPage >= mCommentTotal) {
            mRecyclerView.setNoMore(true);
        } else {
            mRecyclerView.setNoMore(false);
            mRecyclerView.loadMoreComplete();
        }
    }

    /**
     * Returns true only for a video fragment whose player is full screen, and showCommentDialog
     * then does nothing. If the video is playing, orientation changes are blocked while the dialog
     * is open. In every other case it returns false.
     */
    public boolean disableVideoChange() {
        if (this instanceof DynamicVideoDetailFragment) {
            if (mPlayerView != null && (mPlayerView.mIsFullscreen || mPlayerView.mIsAlwaysFullScreen)) {
                return true;
            }
            if (mPlayerView != null && mPlayerView.isPlaying()) {
                mPlayerView.mIsForbidOrientation = true;
                mPlayerView.mOrientationListener.disable();
            }
        }
        return false;
    }

    /**
     * Turns orientation handling back on only if disableVideoChange blocked it. The return value
     * is always false.
     */
    public boolean enableVideoChange() {
        if (this instanceof DynamicVideoDetailFragment) {
            if (mPlayerView != null && mPlayerView.mIsForbidOrientation) {
                mPlayerView.enableOrientation();
            }
        }
        return false;
    }

    private void showCommentDialog(boolean isEmoji) {
        if (disableVideoChange()) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        // The comment type "3" is the same value requestCommentList sends. After a comment is
        // sent, a toast is shown and page 1 reloads so the new comment appears.
        mCommentDialog = new CommentNormalDialog(activity, mDynamicBean.id, "3", null, new CommentNormalDialog.OnCommentSendListener() {
            @Override
            public void onCommentSended(String result) {
                ToastManager.toast(R.string.toast_success_comment);
                requestCommentList(1);
            }
        });
        mCommentDialog.showDialog(isEmoji);
        // The dismiss listener closes the soft keyboard and undoes the orientation block set by
        // disableVideoChange.
        mCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppUtils.closeSoftInput(getActivity());
                enableVideoChange();
            }
        });
    }

    private void dismissCommentDialog() {
        // Does nothing if no comment dialog has been created yet.
        if (mCommentDialog != null) {
            mCommentDialog.dismiss();
            AppUtils.closeSoftInput(getActivity());
        }
    }

    private void addRecycleHeader() {
        // The header is inflated and added only once, so a second setInitData after a retry adds
        // no duplicate header and leaves its text as it is. Only the comment tip is updated later,
        // by requestCommentList.
        if (mInfoHeaderView == null) {
            mInfoHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.dynamic_head_layout, mRecyclerView, false);
            mInfoTitleView = (TextView) mInfoHeaderView.findViewById(R.id.dynamic_title);
            mInfoImageView = (ImageView) mInfoHeaderView.findViewById(R.id.dynamic_avator);
            mInfoNameView = (TextView) mInfoHeaderView.findViewById(R.id.dynamic_name);
            mInfoTImeView = (TextView) mInfoHeaderView.findViewById(R.id.dynamic_time);
            mInfoDescView = (TextView) mInfoHeaderView.findViewById(R.id.dynamic_desc);
            mInfoCommentTipView = (TextView) mInfoHeaderView.findViewById(R.id.dynamic_comment_tip);
            mRecyclerView.addHeaderView(mInfoHeaderView);

            mInfoTitleView.setText(mDynamicBean.title);
            String name = "";
            if (mDynamicBean.srcUserBean != null) {
                // The nickname is preferred and uname is the fallback; an empty nickname with
                // uname "abc" shows "abc".
                if (!TextUtils.isEmpty(mDynamicBean.srcUserBean.nickname)) {
                    name = mDynamicBean.srcUserBean.nickname;
                } else {
                    name = mDynamicBean.srcUserBean.uname;
                }
                GlideUtils.displayCircleImg(getActivity(), mDynamicBean.srcUserBean.headimgurl, R.mipmap.cover_avator_gray, mInfoImageView);
                mInfoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPageActivity.launch(getActivity(), mDynamicBean.srcUserBean);
                    }
                });
                mInfoNameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserPageActivity.launch(getActivity(), mDynamicBean.srcUserBean);
                    }
                });
            } else {
                // With no author the avatar is the gray default, the name stays empty and no
                // profile click listeners are set.
                mInfoImageView.setImageResource(R.mipmap.cover_avator_gray);
            }
            mInfoNameView.setText(name);
            mInfoTImeView.setText(mDynamicBean.addtime);
            mInfoDescView.setText(mDynamicBean.content);
            // Starts from the dynamic's comment_num. requestCommentList later replaces it with the
            // server's count.
            mInfoCommentTipView.setText("精彩评论(" + mDynamicBean.comment_num + ")");
        }
    }

    // 评论发送回调
    private CommentNormalDialog.OnCommentSendListener mListener = new CommentNormalDialog.OnCommentSendListener() {
        @Override
        public void onCommentSended(String result) {
            requestCommentList(1);
        }
    };

    /**
     * Works out the owner and follow flags before the menu opens. Logged out gives not owner and
     * not followed, and the same uid gives owner; any other user needs a relation request first.
     * srcUserBean must not be null.
     */
    public void setDynamicDialog(final DynamicBean dynamicItemBean) {
        UserBean myUserInfo = UserInfo.getUserBean();
        String uid = dynamicItemBean.srcUserBean.uid;
        final boolean hasFollowed, isMySelf;
        final String did = dynamicItemBean.id;
        if (myUserInfo == null) {
            isMySelf = false;
            hasFollowed = false;
            setMenuDialog(isMySelf, hasFollowed, did);
        } else {
            if (uid.equals(myUserInfo.uid)) {
                isMySelf = true;
                hasFollowed = false;
                setMenuDialog(isMySelf, hasFollowed, did);
            } else {
                requestRelation((BaseActivity) getActivity(), uid, did);
            }
        }
    }

    /**
     * A request error or an empty relation both open the menu as not followed. Any non-empty
     * relation opens it as followed.
     */
    private void requestRelation(BaseActivity activity, String uid, final String did) {
        String token = SharedPreferencesUtil.getToken();
        activity.addSubScription(Http.getService().requestFollowRelation(token, uid)
                .compose(new NetTransformer<FollowAddBean>())
                .subscribe(new NetSubscriber<FollowAddBean>(activity) {
                    @Override
                    protected void onError(ApiException e) {
                        setMenuDialog(false, false, did);
                    }

                    @Override
                    public void onNext(FollowAddBean followAddBean) {
                        if (TextUtils.isEmpty(followAddBean.relation)) {
                            setMenuDialog(false, false, did);
                        } else {
                            setMenuDialog(false, true, did);
                        }
                    }
                }));
    }


    /**
     * A head click shares mDynamicBean using the chosen sub-status. Item statuses choose delete
     * confirmation, follow, unfollow or report; any other status does nothing.
     */
    private void setMenuDialog(boolean isOwner, final boolean hasFollowed, final String did) {
        DialogHelper.createDynamicDialog(getActivity(), isOwner, hasFollowed, new DialogHelper.OnItemClickListener() {
            @Override
            public void onHeadClick(Object obj, int subStatus) {
                ShareCLickManager.shareDynamic(mDynamicBean, subStatus);
            }

            @Override
            public void onItemClick(View view, int dataPosition, int status) {
                String token = SharedPreferencesUtil.getToken();
                if (status == MenuItemInfo.MENU_STATUS_DYNAMIC_DELETE) {
                    // 删除动态
                    setDeleteDynamicDialog(did);
                } else if (status == MenuItemInfo.MENU_STATUS_FOLLOW) {
                    // 关注
                    if (TextUtils.isEmpty(token)) {
                        BaseActivity activity = (BaseActivity) getActivity();
                        activity.mListener = new OnLoginCallbackListener() {
                            @Override
                            public void onLoginSuccess(int requestCode) {
                                requestAddFollow(SharedPreferencesUtil.getToken());
                            }
                        };
                        LoginActivity.launchNormal(activity, LoginActivity.STATUS_FOLLOW_DYNAMIC);
                    } else {
                        requestAddFollow(token);
                    }
                } else if (status == MenuItemInfo.MENU_STATUS_UNFOLLOW) {
                    // 移除关注
                    requestUnFollow(token);
                } else if (status == MenuItemInfo.MENU_STATUS_REPORT) {
                    // 举报动态
                    ReportClickManager.reportDynamic(getActivity(), mDynamicBean);
                }
            }

            @Override
            public void onEnter() {

            }
        });
    }

    /**
     * Follows the author of mDynamicBean. It records a follow change and posts dynamic_changed
     * with the value 0.
     */
    final void requestAddFollow(String token) {
        final String otherUid = mDynamicBean.srcUserBean.uid;
        BaseActivity activity = (BaseActivity) getActivity();
        activity.addSubScription(Http.getService().requestAddFollow(token, otherUid)
                .compose(new NetTransformer<FollowAddBean>())
                .subscribe(new NetSubscriber<FollowAddBean>(activity) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(FollowAddBean bean) {
                        ToastManager.toast(R.string.toast_success_follow);
                        AppUtils.setUserFollowChanged(true);
                        RxBus.get().post("dynamic_changed", 0);
                    }
                }));
    }

    /**
     * Unfollows the author of mDynamicBean. On success it records the change as false and posts
     * dynamic_changed.
     */
    final void requestUnFollow(String token) {
        final String otherUid = mDynamicBean.srcUserBean.uid;
        BaseActivity activity = (BaseActivity) getActivity();
        Observable<BaseHttpResult<ObjectBean>> observable = Http.getService().requestDeleteFollow(token, otherUid);
        Observable<ObjectBean> newObservable = observable.compose(new NetTransformer<ObjectBean>());
        Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(activity) {
            @Override
            public void onNext(ObjectBean objectBean) {
                ToastManager.toast(R.string.toast_success_unfollow);
                AppUtils.setUserFollowChanged(false);
                RxBus.get().post("dynamic_changed", 0);
            }

            @Override
            protected void onError(ApiException e) {
                ToastManager.toast(e.getMessage());
            }
        });
        activity.addSubScription(subscription);
    }


    /**
     * Shows an action sheet with a single delete entry. Any item click deletes, because the status
     * is not checked.
     */
    final void setDeleteDynamicDialog(final String did) {
        List<Object> mMenuList = new ArrayList<Object>();
        mMenuList.add(new MenuItemInfo(R.string.menu_delete_dynamic, MenuItemInfo.MENU_STATUS_DYNAMIC_DELETE));
        DialogHelper.createActionSheet(getActivity(), mMenuList, R.string.button_close, new DialogHelper.OnItemClickListener() {
            @Override
            public void onHeadClick(Object obj, int subStatus) {

            }

            @Override
            public void onItemClick(View view, int dataPosition, int status) {
                String token = SharedPreferencesUtil.getToken();
                requestDeleteDynamic(token, did);
            }

            @Override
            public void onEnter() {

            }
        });
    }

    /**
     * The host must be a DynamicDetailActivity. On success it shows a toast, posts dynamic_changed
     * and calls notifyDelete on the activity.
     */
    private void requestDeleteDynamic(final String token, final String did) {
        final DynamicDetailActivity activity = (DynamicDetailActivity) getActivity();
        Observable<BaseHttpResult<ObjectBean>> observable = Http.getService().requestDynamicDelete(token, did);
        Observable<ObjectBean> newObservable = observable.compose(new NetTransformer<ObjectBean>());
        Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(activity) {
            @Override
            public void onNext(ObjectBean objectBean) {
                ToastManager.toast(R.string.toast_success_deletedynamic);
                RxBus.get().post("dynamic_changed", 0);
                activity.notifyDelete();
            }

            @Override
            protected void onError(ApiException e) {
                ToastManager.toast(e.getMessage());
            }
        });
        activity.addSubScription(subscription);
    }

    /**
     * Refreshes both bottom icons and counts from the current mDynamicBean.
     */
    public void updateBottomView() {
        setLikeImg(mDynamicBean.type);
        commentLikeNum.setText(mDynamicBean.like_num);
        setCommentRepeatImg(mDynamicBean.type);
        commentRepeatNum.setText(mDynamicBean.repeat_num);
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
     * Fetches one comment page with the same type "3" the comment dialog uses. The request
     * subscription is added to this fragment, not to the activity.
     */
    private void requestCommentList(final int pageNum) {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestCommentList(token, mDynamicBean.id, String.valueOf(3), String.valueOf(pageNum))
                .compose(new NetTransformer<CommentListBean>())
                .subscribe(new NetSubscriber<CommentListBean>(getActivity()) {
                    @Override
                    protected void onError(ApiException e) {
                        // The loading indicator is closed on error so a later load-more can start.
                        mRecyclerView.loadMoreComplete();
                        ToastManager.toast(e.message);
                    }

                    @Override
                    public void onNext(CommentListBean bean) {
                        // 如果已有数据，保持原来的数据状态
                        if (bean != null && bean.list.size() > 0) {
                            mCommentPage = bean.current;
                            mCommentTotal = bean.total;
                            mCommentNum = bean.all;

                            // Page 1 replaces the list and copies the new total back into the
                            // dynamic and the activity. Later pages are added to the end, so page
                            // 2 with 10 items follows the first 10.
                            if (mCommentPage == 1) {
                                mList.clear();
                                mList.addAll(bean.list);
                                mDynamicBean.comment_num = String.valueOf(mCommentNum);
                                mActivity.isChanged = true;
                                mActivity.mDynamicInfo = mDynamicBean;
                            } else {
                                mList.addAll(bean.list);
                            }

                            if (mCommentTotal == 1) {
                                mRecyclerView.setNoMore(true, true);
                            } else if (mCommentPage >= mCommentTotal) {
                                mRecyclerView.setNoMore(true);
                            } else {
                                mRecyclerView.setNoMore(false);
                                mRecyclerView.loadMoreComplete();
                            }
                            mAdapter.setDataList(mList);
                            // Keeps the header tip in step with the server total, for example
                            // "精彩评论(25)".
                            mInfoCommentTipView.setText("精彩评论(" + mCommentNum + ")");
                        } else {
                            mRecyclerView.loadMoreComplete();
                            ToastManager.toast(R.string.empty_comments);
                        }
                    }
                }));
    }

    /**
     * Used by onRetry. On success it clears the failure view and runs setInitData again with the
     * new bean; a null bean shows the empty_normal message.
     */
    private void requestDynamicDetail(final String did) {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestDynamicDetail(token, did)
                .compose(new NetTransformer<DynamicDetailBean>())
                .subscribe(new NetSubscriber<DynamicDetailBean>(getActivity()) {
                    @Override
                    protected void onError(ApiException e) {
                        failedLayout(e.message);
                    }

                    @Override
                    public void onNext(DynamicDetailBean bean) {
                        if (bean != null) {
                            dismissEmpty();
                            mDynamicDetailBean = bean;
                            setInitData();
                        } else {
                            failedLayout(getResources().getString(R.string.empty_normal));
                        }
                    }
                }));
    }

    /**
     * Empty hook called after a like changes, so subclasses can update their own views.
     */
    public void onLikeViewChanged(boolean isLiked) {

    }

    /**
     * On success the like count is parsed as an int and raised by one, so "12" becomes "13". The
     * icon is updated, the dynamic is copied to the activity and posted on dynamic_add_like.
     */
    public void requestLike(String token, final String did) {
        BaseActivity activity = (BaseActivity) getActivity();
        Observable<BaseHttpResult<ObjectBean>> observable = Http.getService().requestDynamicLike(token, did);
        Observable<ObjectBean> newObservable = observable.compose(new NetTransformer<ObjectBean>());
        Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(activity) {
            @Override
            public void onNext(ObjectBean entity) {
                mDynamicBean.is_like = "y";
                String likeStr = mDynamicBean.like_num;
                int likeNum = Integer.parseInt(likeStr);
                likeNum++;
                mDynamicBean.like_num = String.valueOf(likeNum);
                commentLikeNum.setText(mDynamicBean.like_num);
                setLikeImg(mDynamicBean.type);
                ToastManager.toast(R.string.toast_success_like);
                onLikeViewChanged(true);
                mActivity.isChanged = true;
                mActivity.mDynamicInfo = mDynamicBean;
                // The dynamic is posted so listeners can tell which item gained a like.
                RxBus.get().post("dynamic_add_like", mDynamicBean);
            }

            @Override
            protected void onError(ApiException e) {
                // When the error code is 4, the dynamic is still marked as liked and its icon
                // updated, but like_num stays the same. Other codes only show the message.
                if (e.code == 4) {
                    mDynamicBean.is_like = "y";
                    setLikeImg(mDynamicBean.type);
                    onLikeViewChanged(true);
                }
                ToastManager.toast(e.getMessage());
            }
        });
        activity.addSubScription(subscription);
    }

    /**
     * On success the count goes down by one but never below zero: "5" becomes "4" and "0" stays
     * "0". The dynamic is then posted on dynamic_delete_like.
     */
    public void requestLikeDelete(String token, final String did) {
        BaseActivity activity = (BaseActivity) getActivity();
        Observable<BaseHttpResult<ObjectBean>> observable = Http.getService().requestDynamicDeleteLike(token, did);
        Observable<ObjectBean> newObservable = observable.compose(new NetTransformer<ObjectBean>());
        Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(activity) {
            @Override
            public void onNext(ObjectBean entity) {
                mDynamicBean.is_like = "n";
                String likeStr = mDynamicBean.like_num;
                int likeNum = Integer.parseInt(likeStr);
                likeNum--;
                if (likeNum < 0) {
                    likeNum = 0;
                }
                mDynamicBean.like_num = String.valueOf(likeNum);
                commentLikeNum.setText(mDynamicBean.like_num);
                setLikeImg(mDynamicBean.type);
                ToastManager.toast(R.string.toast_success_remove_like);
                onLikeViewChanged(false);
                mActivity.isChanged = true;
                mActivity.mDynamicInfo = mDynamicBean;
                // The dynamic is posted so listeners can tell which item lost a like.
                RxBus.get().post("dynamic_delete_like", mDynamicBean);
            }

            @Override
            protected void onError(ApiException e) {
                ToastManager.toast(e.getMessage());
            }
        });
        activity.addSubScription(subscription);
    }

    /**
     * 转发
     */
    public void requestRepeat(String token, String baseId, final String did, String uid) {
        UserInfo userInfo = UserInfo.getUserInfo();
        // Repeating your own dynamic is refused on the client when the author uid matches the
        // logged-in user. An empty uid skips this check.
        if (userInfo != null && !TextUtils.isEmpty(uid) && userInfo.uid.equals(uid)) {
            ToastManager.toast(mContext, "不能转发自己的动态");
        } else {
            BaseActivity activity = (BaseActivity) getActivity();
            Observable<BaseHttpResult<ObjectBean>> observable = Http.getService().requestDynamicRepeat(token, baseId, did);
            Observable<ObjectBean> newObservable = observable.compose(new NetTransformer<ObjectBean>());
            Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(activity) {
                @Override
                public void onNext(ObjectBean objectBean) {
                    // On success is_repeat is set to "y" and the count goes up by one, so "4"
                    // becomes "5". The dynamic is copied to the host activity and dynamic_changed
                    // is posted.
                    mDynamicBean.is_repeat = "y";
                    String repeatStr = mDynamicBean.repeat_num;
                    int repeatNum = Integer.parseInt(repeatStr);
                    repeatNum++;
                    mDynamicBean.repeat_num = String.valueOf(repeatNum);
                    commentRepeatNum.setText(mDynamicBean.repeat_num);
                    setCommentRepeatImg(mDynamicBean.type);
                    ToastManager.toast(R.string.toast_success_dynamic);
                    RxBus.get().post("dynamic_changed", 0);
                    mActivity.isChanged = true;
                    mActivity.mDynamicInfo = mDynamicBean;
                }

                @Override
                protected void onError(ApiException e) {
                    // When the error code is 35, the dynamic is marked as repeated and its icon
                    // updated, but repeat_num is not changed.
                    if (e.code == 35) {
                        mDynamicBean.is_repeat = "y";
                        setCommentRepeatImg(mDynamicBean.type);
                    }
                    ToastManager.toast(e.getMessage());
                }
            });
            activity.addSubScription(subscription);
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry reloads the whole detail using the current dynamic's id.
        requestDynamicDetail(mDynamicBean.id);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns false in this class; a subclass can override it to report that it handled the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns false in this class; a subclass can override it to report that it handled the back
     * press.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The icon matches only an exact "y", but the player's like view accepts "y" in any case. The
     * type parameter is ignored.
     */
    private void setLikeImg(String type) {
        commentLikeImage.setImageResource("y".equals(mDynamicBean.is_like) ? R.mipmap.ic_fav_s : R.mipmap.ic_fav_n);
        if (mPlayerView != null) {
            mPlayerView.setLikeView("y".equalsIgnoreCase(mDynamicBean.is_like));
        }
    }

    private void setCommentRepeatImg(String type) {
        // Uses the repeat icons from the player library's resources, chosen by is_repeat, and
        // mirrors the state into the player when one is bound.
        commentRepeatImage.setImageResource("y".equals(mDynamicBean.is_repeat) ? com.dl7.player.R.mipmap.ic_dynamic_s : com.dl7.player.R.mipmap.ic_dynamic_b);
        if (mPlayerView != null) {
            mPlayerView.setRepeatView("y".equalsIgnoreCase(mDynamicBean.is_repeat));
        }
    }
}

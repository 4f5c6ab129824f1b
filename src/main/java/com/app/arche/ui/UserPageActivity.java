/*
 * Shows a user's profile page: a header with avatar, blurred background, name, intro, follow
 * counts, an optional score row and a strip of works, above a two-page pager of
 * UserDynamicFragment lists. The inherited mStatus picks the mode, 0 for the signed-in user's own
 * page and 1 for anyone else's, and is set in onCreate by comparing uids. Profile data comes from
 * the launch intent or from requestUserOtherBean, then setHeaderData paints the header and pushes
 * the bean to the fragments. RxBus events for login, profile edits, dynamics and likes re-render
 * the header or are forwarded to each fragment.
 */
package com.app.arche.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.app.arche.control.AudioPlayer;
import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.db.UserInfo;
import com.app.arche.factory.ItemOpusFactory;
import com.app.arche.fragment.UserDynamicFragment;
import com.app.arche.model.RecommendItemDecoration;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.DynamicBean;
import com.app.arche.net.bean.FollowAddBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.bean.UserOtherBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.observable.ObserverFragment;
import com.app.arche.ui.observable.ObserverHeaderActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.ClickUtils;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

/**
 * The parent class supplies mStatus, mUserBean, the pager adapter, toolbar, empty-state view,
 * handler and listener used throughout; this class fills in the header, the fragments and the
 * event handling.
 */
public class UserPageActivity extends ObserverHeaderActivity {
    /**
     * Works shown in the header strip; replaced wholesale by each successful profile fetch and
     * read by initHeaderRecycleView.
     */
    private List<MusicInfo> mWorkList = new ArrayList<>();
    private String mUserId;
    /**
     * Relation from the viewer to this user: "both" and "single" both mean the viewer follows, and
     * anything else, including null or "", means not following.
     */
    private String userrelation;
    /**
     * Total works count from the server; the tip shows this number, not mWorkList.size().
     */
    private int mAllNum;

    private int[] loaction = new int[2];

    /**
     * Opens a page with no bean or uid extra. When the caller is RadioActivity,
     * mShowRadioBtn=false is passed to hide the radio button group; every other caller leaves it
     * at the default true read in onCreate.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, UserPageActivity.class);
        if (context instanceof RadioActivity) {
            intent.putExtra("mShowRadioBtn", false);
        }
        context.startActivity(intent);
    }

    /**
     * Passes the whole bean; onCreate prefers it over a uid extra and takes mUserId from bean.uid.
     */
    public static void launch(Context context, UserBean bean) {
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra("bean", bean);
        if (context instanceof RadioActivity) {
            intent.putExtra("mShowRadioBtn", false);
        }
        context.startActivity(intent);
    }

    /**
     * Passes only the uid, so onCreate has no bean and request always fetches the profile from the
     * server.
     */
    public static void launch(Context context, String userId) {
        Intent starter = new Intent(context, UserPageActivity.class);
        starter.putExtra("uid", userId);
        if (context instanceof RadioActivity) {
            starter.putExtra("mShowRadioBtn", false);
        }
        context.startActivity(starter);
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Mode and ids are read before super.onCreate because getFragments passes mStatus to each
        // fragment, so it should be settled before the parent can ask for fragments.
        Intent intent = getIntent();
        if (intent != null) {
            mUserBean = (UserBean) intent.getSerializableExtra("bean");
            if (mUserBean != null) {
                mUserId = mUserBean.uid;
            } else {
                mUserId = intent.getStringExtra("uid");
            }
            mShowRadioBtn = intent.getBooleanExtra("mShowRadioBtn", true);
        }
        // Registered here and unregistered in onDestroy; the @Subscribe methods below receive
        // events only in between.
        RxBus.get().register(this);
        // Example: signed-in uid "42" and mUserId "42" give mStatus 0; no signed-in user, a
        // different uid or a null mUserId gives 1.
        UserInfo userInfo = UserInfo.getUserInfo();
        // 0: own page, 1: another user's page
        if (userInfo != null && userInfo.uid.equals(mUserId)) {
            mStatus = 0;
        } else {
            mStatus = 1;
        }
        super.onCreate(savedInstanceState);
        // The retry action on the error state re-runs the same request path as the first load.
        mEmptyLayoutView.setClickable(true);
        mEmptyLayoutView.setOnReTryListener(() -> request());

        if (!mShowRadioBtn) {
            mURadioBtnGroup.setVisibility(View.GONE);
            mURadioBtnGroup.setEnabled(false);
        }
        // The first load runs only after super.onCreate has bound the views it touches.
        request();

    }

    /**
     * An own page that already has a bean from the intent renders at once with no network call;
     * any other case shows the loading state and fetches. mutate() keeps the alpha change, which
     * makes the toolbar background fully transparent, from reaching other users of the same
     * drawable.
     */
    private void request() {
        if (mStatus == 0 && mUserBean != null) {
            dismissEmpty();
            mToolbar.getBackground().mutate().setAlpha(0);
            setHeaderData(true, false);
        } else {
            loadinglayout();
            requestUserOtherBean(false);
        }
    }

    /**
     * Fetches profile, relation and works for mUserId. With onlyRefreshHead true the update is
     * silent: the loading and empty states are left alone, errors are dropped, and setHeaderData
     * skips the fragment update. With false, success clears the loading state and an error shows
     * the failure state with the server message.
     */
    private void requestUserOtherBean(boolean onlyRefreshHead) {
        String token = SharedPreferencesUtil.getToken();
        Observable<BaseHttpResult<UserOtherBean>> observable = Http.getService().requestOtherUserInfo(token, mUserId);
        Observable<UserOtherBean> newObservable = observable.compose(new NetTransformer<>());
        Subscription subscription = newObservable.subscribe(new NetSubscriber<UserOtherBean>(this) {
            @Override
            public void onNext(UserOtherBean bean) {
                mUserBean = bean.userBean;
                userrelation = bean.userrelation;
                mWorkList = bean.userWorkList;
                mAllNum = bean.all;
                if (!onlyRefreshHead) {
                    dismissEmpty();
                    mToolbar.getBackground().mutate().setAlpha(0);
                }
                setHeaderData(true, onlyRefreshHead);
            }

            @Override
            protected void onError(ApiException e) {
                if (!onlyRefreshHead) {
                    failedLayout(e.message);
                }
            }
        });
        addSubScription(subscription);
    }

    /**
     * The following list returns the updated following count and the fans list the fans count. On
     * RESULT_OK both the bean and the label are updated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is read only on RESULT_OK; the "num" extra is a string copied into both the bean
        // and the matching label.
        if (requestCode == MyFollowActivity.REUQESR_CODE_FOLLOW) {
            if (resultCode == Activity.RESULT_OK) {
                String followNum = data.getStringExtra("num");
                mUserBean.follownum = followNum;
                userFollowing.setText(mUserBean.follownum);
            }
        } else if (requestCode == MyFollowActivity.REUQESR_CODE_FANS) {
            if (resultCode == Activity.RESULT_OK) {
                String fansNum = data.getStringExtra("num");
                mUserBean.fansnum = fansNum;
                userFans.setText(mUserBean.fansnum);
            }
        }
        // The parent still receives every result, these two request codes included.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @BindView(R.id.img_head_bg)
    ImageView mHeadBgImageView;
    @BindView(R.id.user_head_image)
    ImageView userHeadImage;
    @BindView(R.id.user_name_text)
    TextView userNameText;
    @BindView(R.id.user_desc_text)
    TextView userDescText;
    @BindView(R.id.user_follow_text)
    TextView userFollowText;
    @BindView(R.id.user_fans_group)
    RelativeLayout userFansGroup;
    @BindView(R.id.user_fans)
    TextView userFans;
    @BindView(R.id.user_following_group)
    RelativeLayout userFollowingGroup;
    @BindView(R.id.user_following)
    TextView userFollowing;
    @BindView(R.id.user_score_group)
    RelativeLayout userScoreGroup;
    @BindView(R.id.user_score_divider)
    View userScoreDivider;
    @BindView(R.id.user_score)
    TextView userScore;
    @BindView(R.id.user_opus_tip)
    TextView userOpusTip;
    @BindView(R.id.user_opus_more)
    TextView userOpusMore;
    @BindView(R.id.opus_recyclerView)
    RecyclerView opusRecyclerView;

    /**
     * Shown only when the intro is cut off on its fourth line; see the layout check in
     * setHeaderData.
     */
    @BindView(R.id.btn_more)
    View mBtnMore;
    @BindView(R.id.user_opus_group)
    LinearLayout userOpusGroup;

    /**
     * Paints the header from mUserBean, which must be non-null. notifyOthers decides whether all
     * fragments or only page 0 get the bean, and onRefreshHead true skips both dismissEmpty and
     * the fragment update, leaving only the header views changed.
     */
    private void setHeaderData(boolean notifyOthers, boolean onRefreshHead) {
        GlideUtils.displayBlurImg(this, mUserBean.headimgurl, R.mipmap.cover_music, mHeadBgImageView);
        GlideUtils.displayCircleImg(this, mUserBean.headimgurl, R.mipmap.cover_avator_gray, userHeadImage);
        // The share button shows only for musicians; INVISIBLE rather than GONE keeps its space in
        // the layout.
        mShareMenuBtn.setVisibility(mUserBean.isMusician() ? View.VISIBLE : View.INVISIBLE);
        final String userName;
        // The nickname wins; uname is the fallback when the nickname is null or empty.
        if (!TextUtils.isEmpty(mUserBean.nickname)) {
            userName = mUserBean.nickname;
        } else {
            userName = mUserBean.uname;
        }
        userNameText.setText(userName);

        userDescText.setText(mUserBean.intro);
        // Line count and ellipsis exist only after layout, so the check waits for the next global
        // layout pass.
        userDescText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the check runs once per setHeaderData call instead of on every
                // later layout pass.
                userDescText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                final Layout l = userDescText.getLayout();
                if (l != null) {
                    final int lines = l.getLineCount();
                    // Example: an intro whose fourth line (index 3) has ellipsized characters
                    // shows the more button and makes the text itself clickable; three lines, or
                    // four that fit, change nothing.
                    if (lines == 4 && l.getEllipsisCount(lines - 1) > 0) {
                        mBtnMore.setVisibility(View.VISIBLE);
                        // 添加一个点击事件让textview也能点击
                        userDescText.setOnClickListener(v -> mBtnMore.performClick());
                    }
                }
            }
        });


        // Own page: the follow button becomes an edit-profile action with a transparent
        // background, and the works strip is hidden.
        if (mStatus == 0) {
            userFollowText.setBackgroundColor(Color.TRANSPARENT);
            userFollowText.setText("编辑资料");
            userFollowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edit, 0);
            userFans.setText(mUserBean.fansnum);
            userFollowing.setText(mUserBean.follownum);
            userOpusGroup.setVisibility(View.GONE);
        } else {
            userFollowText.setBackgroundResource(R.drawable.shape_dynamic_button);
            if ("both".equals(userrelation)) {
                userFollowText.setText("相互关注");
                userFollowText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_follow_m, 0, 0, 0);
            } else if ("single".equals(userrelation)) {
                userFollowText.setText("已关注");
                userFollowText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_follow_c, 0, 0, 0);
            } else {
                userFollowText.setText("加关注");
                userFollowText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_follow_a, 0, 0, 0);
            }
            userFans.setText(mUserBean.fansnum);
            userFollowing.setText(mUserBean.follownum);
            if (mWorkList.size() > 0) {
                userOpusGroup.setVisibility(View.VISIBLE);
                userOpusTip.setText("他的作品(" + mAllNum + ")");
                initHeaderRecycleView();
                userOpusMore.setOnClickListener(v -> MusicLibraryActivity.launch(this, MusicLibraryActivity.USER_MUSIC_OTHER, mUserId));
            } else {
                userOpusGroup.setVisibility(View.GONE);
            }
        }
        // The score row shows only for an identification string starting with "1"; null or any
        // other prefix hides it together with its divider.
        if (mUserBean.identification != null && mUserBean.identification.startsWith("1")) {
            userScoreGroup.setVisibility(View.VISIBLE);
            userScoreDivider.setVisibility(View.VISIBLE);
            userScore.setText(mUserBean.userscore);
            userScoreGroup.setOnClickListener(v -> WebViewActivity.launchInfo(this, getResources().getString(com.brilator.BrilaTorApp.R.string.settings_vagour), "yqgl"));
        } else {
            userScoreGroup.setVisibility(View.GONE);
            userScoreDivider.setVisibility(View.GONE);
        }

        // mStatus is read at click time, so the action always matches the current mode.
        userFollowText.setOnClickListener(view -> {
            if (mStatus == 0) {
                UserEditActivity.launchEdit(this, mUserBean);
            } else {
                doFollowClick();
            }
        });

        // Own and other modes open different list types; both pass mUserId so the list shows this
        // page's user.
        userFansGroup.setOnClickListener(view -> {
            if (mStatus == 0) {
                MyFollowActivity.launchFans(UserPageActivity.this, MyFollowActivity.TYPE_FOLLOWER, mUserId);
            } else {
                MyFollowActivity.launchFans(UserPageActivity.this, MyFollowActivity.TYPE_FOLLOWER_OTHER, mUserId);
            }
        });

        userFollowingGroup.setOnClickListener(view -> {
            if (mStatus == 0) {
                MyFollowActivity.launchFollow(UserPageActivity.this, MyFollowActivity.TYPE_FOLLOWING, mUserId);
            } else {
                MyFollowActivity.launchFollow(UserPageActivity.this, MyFollowActivity.TYPE_FOLLOWING_OTHER, mUserId);
            }
        });

        // On first render the pager may not exist yet, so the fragment update is tried once more
        // after 100 ms; if the adapter is still null then, setFragmentChanged does nothing.
        if (!onRefreshHead) {
            dismissEmpty();
            if (mPagerAdapter == null) {
                mHandler.postDelayed(() -> setFragmentChanged(notifyOthers), 100);
            } else {
                setFragmentChanged(notifyOthers);
            }
        }

    }

    /**
     * Pushes mUserBean to fragments through onDetailChanged: every page when notifyOthers is true,
     * otherwise only page 0, skipping null entries. Every caller in this file passes true.
     */
    private void setFragmentChanged(boolean notifyOthers) {
        if (mPagerAdapter != null) {
            if (notifyOthers) {
                for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                    Fragment fragment = mPagerAdapter.getFragment(i);
                    if (fragment != null) {
                        ((ObserverFragment) fragment).onDetailChanged(mUserBean);
                    }
                }
            } else {
                Fragment fragment = mPagerAdapter.getFragment(0);
                if (fragment != null) {
                    ((ObserverFragment) fragment).onDetailChanged(mUserBean);
                }
            }
        }
    }

    /**
     * Created once; the null check keeps repeated header refreshes from stacking extra decorations
     * and multiplying the spacing.
     */
    private RecommendItemDecoration mOpusItemDecoration;

    /**
     * Horizontal strip of works. Each call builds a new adapter over mWorkList, so the strip shows
     * the list from the latest fetch.
     */
    private void initHeaderRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        opusRecyclerView.setLayoutManager(layoutManager);
        opusRecyclerView.setHasFixedSize(true);
        if (mOpusItemDecoration == null) {
            mOpusItemDecoration = new RecommendItemDecoration(mContext);
            opusRecyclerView.addItemDecoration(mOpusItemDecoration);
        }
        opusRecyclerView.setItemAnimator(new DefaultItemAnimator());
        AssemblyRecyclerAdapter mAdapter = new AssemblyRecyclerAdapter(mWorkList);
        mAdapter.addItemFactory(new ItemOpusFactory());
        opusRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public View getHeaderView() {
        return View.inflate(this, R.layout.include_userpage_header, null);
    }


    @Override
    public ObserverFragment[] getFragments() {
        // Two pages, indices 0 and 1, both given the mode current when this runs; a later change
        // to mStatus does not reach them through this method.
        ObserverFragment[] fragments = new ObserverFragment[2];
        fragments[0] = UserDynamicFragment.instance(0, mStatus);
        fragments[1] = UserDynamicFragment.instance(1, mStatus);
        return fragments;
    }

    @Override
    public void onAfterViewPagerSetup() {

    }

    @Override
    public void onFragmentScroll(int scrollY, int dy, int state) {
        super.onFragmentScroll(scrollY, dy, state);
    }

    @OnPageChange(R.id.pager)
    public void onPageSelected(int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Signed out: stores a callback in the inherited mListener and opens login. The callback
     * either reopens this page as the signed-in user's own page and finishes this one, or
     * refetches the header to pick up the new relation. Signed in: an existing relation leads to
     * unfollow, none to follow.
     */
    private void doFollowClick() {
        String mToken = SharedPreferencesUtil.getToken();
        if (TextUtils.isEmpty(mToken)) {
            mListener = status -> {
                UserInfo userInfo = UserInfo.getUserInfo();
                if (userInfo != null && mUserId.equals(userInfo.uid)) {
                    launch(this, mUserBean);
                    finish();
                } else {
                    requestUserOtherBean(true);
                }
            };
            LoginActivity.launchNormal(this, LoginActivity.STATUS_FOLLOW_USERPAGE);
            return;
        }

        if ("both".equals(userrelation)) {
            requestDeleteFollow();
        } else if ("single".equals(userrelation)) {
            requestDeleteFollow();
        } else {
            requestAddFollow();
        }
    }

    /**
     * Sends a follow request; the cast needs mContext to be a BaseActivity. On success the
     * relation returned by the server, not an assumed value, chooses the label and icon. Errors
     * only toast the message.
     */
    private void requestAddFollow() {
        String mToken = SharedPreferencesUtil.getToken();
        BaseActivity activity = (BaseActivity) mContext;
        activity.addSubScription(Http.getService().requestAddFollow(mToken, mUserId)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<FollowAddBean>(activity) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.message);
                    }

                    @Override
                    public void onNext(FollowAddBean bean) {
                        userrelation = bean.relation;
                        mUserBean.relation = bean.relation;
                        if ("both".equals(userrelation)) {
                            userFollowText.setText("相互关注");
                            userFollowText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_follow_m, 0, 0, 0);
                        } else if ("single".equals(userrelation)) {
                            userFollowText.setText("已关注");
                            userFollowText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_follow_c, 0, 0, 0);
                        } else {
                            userFollowText.setText("加关注");
                            userFollowText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_follow_a, 0, 0, 0);
                        }
                        // Records that the follow state changed and broadcasts the updated bean on
                        // "user_follow" for subscribers of that tag.
                        AppUtils.setUserFollowChanged(true);
                        RxBus.get().post("user_follow", mUserBean);
                    }
                }));
    }

    /**
     * Sends an unfollow request; the body of a successful response is not read, only its arrival.
     */
    private void requestDeleteFollow() {
        String mToken = SharedPreferencesUtil.getToken();
        BaseActivity activity = (BaseActivity) mContext;
        activity.addSubScription(Http.getService().requestDeleteFollow(mToken, mUserId)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(activity) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(activity, e.message);
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        // An empty relation falls into the not-following branch of every relation
                        // check in this class.
                        mUserBean.relation = "";
                        userrelation = "";
                        userFollowText.setText("加关注");
                        userFollowText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_follow_a, 0, 0, 0);
                        // Same broadcast as after a follow, with the changed flag set to false.
                        AppUtils.setUserFollowChanged(false);
                        RxBus.get().post("user_follow", mUserBean);
                    }
                }));
    }

    /**
     * Shared by show and hide so each can cancel the other's running animation.
     */
    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;
    private boolean mShowRadioBtn = true;

    @BindView(R.id.radio_Btn_group)
    View mURadioBtnGroup;

    /**
     * Slides the view into place over 100 ms. A running hide is cancelled, while a running show is
     * left to finish. Example: a hidden view of height 120 is made visible at translationY 120 and
     * animated to 0.
     */
    private void show(final View view) {
        if (mHideAnimator != null && mHideAnimator.isRunning()) {
            mHideAnimator.cancel();
        }
        if (mShowAnimator != null && mShowAnimator.isRunning()) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(view.getHeight());
        }
        mShowAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f);
        mShowAnimator.setDuration(100);
        mShowAnimator.start();
    }

    /**
     * Slides the view down by its own height over 100 ms, starting from wherever a cancelled show
     * left it; the view stays VISIBLE, only moved. Example: height 120, show cancelled at 60, hide
     * runs from 60 to 120.
     */
    private void hide(final View view) {
        if (mShowAnimator != null && mShowAnimator.isRunning()) {
            mShowAnimator.cancel();
        }
        if (mHideAnimator != null && mHideAnimator.isRunning()) {
            return;
        }
        mHideAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), view.getHeight());
        mHideAnimator.setDuration(100);
        mHideAnimator.start();
    }

    /**
     * Lets one pause skip stopping audio; onPause resets it, so it must be set again before each
     * pause that should keep playback.
     */
    public boolean disableStopAudio = false;

    @Override
    public void onPause() {
        super.onPause();
        if (!disableStopAudio) {
            AudioPlayer.getInstance().stop();
        }
        disableStopAudio = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }


    /**
     * Login events: type 2 is ignored. For any other type, if the signed-in account owns this page
     * it switches to own mode and repaints from the current bean; otherwise the header is
     * refetched to update the relation.
     */
    @Subscribe(tags = {@Tag("Login")})
    public void notifyOperation(Integer type) {
        if (type != 2) {
            UserInfo userInfo = UserInfo.getUserInfo();
            if (userInfo != null && mUserId.equals(userInfo.uid)) {
                mStatus = 0;
                setHeaderData(true, true);
            } else {
                requestUserOtherBean(true);
            }
        }
    }

    /**
     * Profile edits: only a matching uid reacts; the bean is replaced from UserInfo and the page
     * is put into own mode.
     */
    @Subscribe(tags = {@Tag("userinfo_edit")})
    public void notifyEditUserinfo(String uid) {
        if (uid.equals(mUserId)) {
            mUserBean = UserInfo.getUserBean();
            mStatus = 0;
            setHeaderData(true, true);
        }
    }

    /**
     * Set from outside before a type 1 "dynamic_changed" event, which forwards it to every
     * fragment; any other type clears it and resends the user bean instead.
     */
    public DynamicBean deleteDynamicBean;

    @Subscribe(tags = {@Tag("dynamic_changed")})
    public void notifyDynamicChanged(Integer type) {
        if (type == 1) {
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                Fragment fragment = mPagerAdapter.getFragment(i);
                if (fragment != null) {
                    ((ObserverFragment) fragment).notifyDynamicChanged(deleteDynamicBean);
                }
            }
        } else {
            deleteDynamicBean = null;
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                Fragment fragment = mPagerAdapter.getFragment(i);
                if (fragment != null) {
                    ((ObserverFragment) fragment).onDetailChanged(mUserBean);
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("dynamic_add_like")})
    public void notifyDynamicAddLike(DynamicBean bean) {
        // Likes are matched by dynamic id; an empty id is ignored, and each existing fragment gets
        // onLikeChanged with true.
        String did = bean.id;
        if (!TextUtils.isEmpty(did)) {
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                Fragment fragment = mPagerAdapter.getFragment(i);
                if (fragment != null) {
                    ((ObserverFragment) fragment).onLikeChanged(did, true);
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("dynamic_delete_like")})
    public void notifyDynamicDeleteLike(DynamicBean bean) {
        // Mirrors the like handler, passing false so each fragment removes the like.
        String did = bean.id;
        if (!TextUtils.isEmpty(did)) {
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                Fragment fragment = mPagerAdapter.getFragment(i);
                if (fragment != null) {
                    ((ObserverFragment) fragment).onLikeChanged(did, false);
                }
            }
        }
    }

    /**
     * Created on the first avatar tap and reused afterwards through show(); it keeps the URL it
     * was created with.
     */
    private Dialog imgDialog;

    @OnClick({R.id.btn_more, R.id.user_head_image})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the full intro on its own page; nothing happens before a bean is loaded.
            case R.id.btn_more://个人简介
                if (mUserBean != null) {
                    AlbumDescActivity.launch(this, "简介", mUserBean.intro);
                }
                break;
            case R.id.user_head_image://头像大图
                // isFastClick filters rapid repeat taps; with no bean or an empty avatar URL the
                // tap does nothing.
                if (!ClickUtils.isFastClick() && mUserBean != null && !TextUtils.isEmpty(mUserBean.headimgurl)) {
                    if (imgDialog == null) {
                        imgDialog = DialogHelper.createImgDialog(this, mUserBean.headimgurl);
                    } else {
                        imgDialog.show();
                    }
                }
                break;
        }
    }
}

/*
 * Shows a paged list of users with pull-to-refresh and load-more, in one of four modes: the
 * signed-in user's followings or followers, or another user's followings or followers. configViews
 * reads the mode and the other user's id from the intent once. That mode then picks both the
 * toolbar title and which service call requestList makes. Every page response goes through
 * requestList's subscriber, which updates the shared paging state (mCurrentPage, mTotalPage,
 * mAllNum, mIsInit) and the list the adapter renders. On exit in either own-list mode, mAllNum is
 * handed back to the caller as the activity result.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.ToastManager;
import com.app.arche.factory.itemUserFactory;
import com.app.arche.model.DividerItemDecoration;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.FollowListBean;
import com.app.arche.net.bean.UserBean;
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

import rx.Observable;
import rx.Subscription;

/**
 * 关注和粉丝
 */
public class MyFollowActivity extends BaseActivity {

    /**
     * Request codes that launchFollow and launchFans pass to startActivityForResult, so the caller
     * can tell which launch a returned result belongs to.
     */
    public final static int REUQESR_CODE_FOLLOW = 3008;
    public final static int REUQESR_CODE_FANS = 3009;

    /**
     * Modes kept in mType. The first two list the signed-in user's own relations, and the last two
     * use mUid to list another user's.
     */
    public final static int TYPE_FOLLOWING = 0;
    public final static int TYPE_FOLLOWER = 1;
    public final static int TYPE_FOLLOWING_OTHER = 2;
    public final static int TYPE_FOLLOWER_OTHER = 3;

    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.viewRoot)
    ViewGroup viewRoot;

    private AssemblyRecyclerAdapter mAdapter;

    /**
     * 当前页
     */
    private int mCurrentPage = 1;
    /**
     * 总页数
     */
    private int mTotalPage = 1;

    /**
     * True until the first non-empty page 1 arrives, and set true again by onRetry. While true,
     * empty and error results replace the whole screen instead of showing a toast.
     */
    private boolean mIsInit = true;

    /**
     * Total count taken from bean.all on each non-empty page, adjusted locally by
     * notifyFollowChanged, and returned to the caller from exit.
     */
    public int mAllNum;
    /**
     * 列表数据
     */
    private List<UserBean> mList = new ArrayList<>();
    /**
     * 关注/粉丝
     */
    private int mType;
    private String mUid;


    /**
     * The two launchers differ only in request code. The type argument alone decides what is
     * listed, so any mode can be opened with either launcher.
     */
    public static void launchFollow(Activity activity, int type, String uid) {
        Intent intent = new Intent();
        intent.setClass(activity, MyFollowActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, REUQESR_CODE_FOLLOW);
    }

    public static void launchFans(Activity activity, int type, String uid) {
        Intent intent = new Intent();
        intent.setClass(activity, MyFollowActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, REUQESR_CODE_FANS);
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
        // The extras are read before initTitle and initView because both branch on mType. A
        // missing "type" extra falls back to 0, which is TYPE_FOLLOWING.
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", 0);
            mUid = intent.getStringExtra("uid");
        }
        initTitle();

        initRecyclerView();
        initView();

    }

    private void initTitle() {
        mToolbar.setBackgroundColor(0xFF030303);

        // An mType outside the four modes leaves setBaseToolBar uncalled here.
        if (mType == TYPE_FOLLOWING) {
            setBaseToolBar(mToolbar, R.string.mine_following);
        } else if (mType == TYPE_FOLLOWER) {
            setBaseToolBar(mToolbar, R.string.mine_follower);
        } else if (mType == TYPE_FOLLOWING_OTHER) {
            setBaseToolBar(mToolbar, "他的关注");
        } else if (mType == TYPE_FOLLOWER_OTHER) {
            setBaseToolBar(mToolbar, "他的粉丝");
        }
    }

    private void initRecyclerView() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, dividerHeight, 0xFFE5E5E5, 1));

        //设置适配器
        mAdapter = new AssemblyRecyclerAdapter(mList);
        mAdapter.addItemFactory(new itemUserFactory(1));
        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh always restarts at page 1, while load-more asks for the page after the
        // last one the server reported. An empty page leaves mCurrentPage unchanged, so the same
        // next page is requested again.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                requestList(1);
            }

            @Override
            public void onLoadMore() {
                requestList(mCurrentPage + 1);
            }
        });
    }

    private void initView() {
        setEmptyLayoutStyle(getResources().getColor(R.color.common_bg), 0xFFA09F9F);
        // Shows the loading state before the first request. The subscriber in requestList later
        // swaps it for content, the empty layout or the failed layout.
        loadinglayout();
        requestList(1);
    }


    /**
     * 更新数据
     */
    private void updateRefresh() {
        // mList is the same instance the adapter was built with, so this passes the mutated list
        // back to make the adapter redraw.
        mAdapter.setDataList(mList);
    }


    //请求关注/粉丝列表
    private void requestList(final int pageNum) {

        // The token is read from SharedPreferencesUtil on every call, so each page request uses
        // whatever token is currently stored.
        String mToken = SharedPreferencesUtil.getToken();
        Observable<BaseHttpResult<FollowListBean>> observable = null;
        if (mType == TYPE_FOLLOWING) {
            observable = Http.getService().requestFollowList(mToken, String.valueOf(pageNum));

        } else if (mType == TYPE_FOLLOWER) {
            observable = Http.getService().requestFansList(mToken, String.valueOf(pageNum));

        } else if (mType == TYPE_FOLLOWING_OTHER) {
            // Both other-user modes share one endpoint. The "follow" or "fans" literal picks the
            // relation, and mUid picks whose list is fetched.
            observable = Http.getService().requestFollowOtherList(mToken, "follow", mUid, String.valueOf(pageNum));

        } else if (mType == TYPE_FOLLOWER_OTHER) {
            observable = Http.getService().requestFollowOtherList(mToken, "fans", mUid, String.valueOf(pageNum));

        }
        Observable<FollowListBean> newObservable = observable.compose(new NetTransformer<FollowListBean>());
        Subscription Subscription = newObservable.subscribe(new NetSubscriber<FollowListBean>(this) {
            @Override
            public void onNext(FollowListBean bean) {
                // An empty page leaves paging state untouched. Before the first success it shows
                // the mode's empty layout. Afterwards it stops both spinners, then shows the empty
                // layout only if nothing is listed yet and otherwise toasts the empty message.
                if (bean == null || bean.list.size() == 0) {
                    String emptyText = "";
                    if (mType == TYPE_FOLLOWING) {
                        emptyText = context.getResources().getString(R.string.empty_followlist);
                    } else if (mType == TYPE_FOLLOWER) {
                        emptyText = context.getResources().getString(R.string.empty_fanslist);
                    } else if (mType == TYPE_FOLLOWING_OTHER) {
                        emptyText = context.getResources().getString(R.string.empty_followlist_other);
                    } else if (mType == TYPE_FOLLOWER_OTHER) {
                        emptyText = context.getResources().getString(R.string.empty_fanslist_other);
                    }
                    if (mIsInit) {//第一次加载
                        emptyLayout(emptyText);
                    } else {//下拉刷新或者其他操作
                        mRecyclerView.refreshComplete();
                        mRecyclerView.loadMoreComplete();
                        if (mList == null || mList.size() == 0) {
                            emptyLayout(emptyText);
                        } else {
                            ToastManager.toast(emptyText);
                        }
                    }
                } else {
                    mCurrentPage = bean.current;
                    mTotalPage = bean.total;
                    mAllNum = bean.all;
                    // Page 1 replaces the list (first load or pull-to-refresh), and any later page
                    // is appended. mIsInit turns false only here, so an empty first result keeps
                    // later responses on the first-load paths.
                    if (pageNum == 1) {
                        if (mIsInit) {
                            dismissEmpty();
                            mIsInit = false;
                        } else {
                            mRecyclerView.refreshComplete();
                        }
                        mList.clear();
                        mList.addAll(bean.list);
                    } else {
                        mList.addAll(bean.list);
                    }
                    updateRefresh();
                    // For example, after page 2 of 3, 2 < 3, so load-more stays enabled and its
                    // spinner stops. After page 3 of 3, setNoMore(true) ends paging.
                    if (mCurrentPage >= mTotalPage) {
                        mRecyclerView.setNoMore(true);
                    } else {
                        mRecyclerView.setNoMore(false);
                        mRecyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                // A failure before any page has loaded replaces the screen with the failed layout.
                // Afterwards, both spinners are stopped and the message is toasted while the
                // current list stays in place.
                if (mIsInit) {
                    failedLayout(e.getMessage());
                } else {
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    ToastManager.toast(e.message);
                }
            }

        });
        addSubScription(Subscription);

    }


    /**
     * ==========重试机制==========
     */

    @Override
    public void onRetry() {
        super.onRetry();
        // Resetting mIsInit sends the retried response back through the full-screen empty and
        // failed handling.
        mIsInit = true;
        requestList(1);
    }

    /**
     * 更新关注状态
     *
     * @param status 0关注，1取消关注
     */
    public void notifyFollowChanged(int status) {
        // Only the two own-list modes adjust mAllNum: status 0 adds one and any other status
        // subtracts one. The other-user modes leave the count unchanged.
        if (status == 0) {
            if (mType == TYPE_FOLLOWING) {
                ++mAllNum;
            } else if (mType == TYPE_FOLLOWER) {
                ++mAllNum;
            } else if (mType == TYPE_FOLLOWING_OTHER) {

            } else if (mType == TYPE_FOLLOWER_OTHER) {

            }
        } else {
            if (mType == TYPE_FOLLOWING) {
                --mAllNum;
            } else if (mType == TYPE_FOLLOWER) {
                --mAllNum;
            } else if (mType == TYPE_FOLLOWING_OTHER) {

            } else if (mType == TYPE_FOLLOWER_OTHER) {

            }
            // Floors the count after a decrement: for example, 0 with status 1 becomes -1 and is
            // reset to 0.
            if (mAllNum < 0) {
                mAllNum = 0;
            }
        }
    }

    @Override
    public void exit() {
        // Only own-list modes set a result. "num" is sent as a string, so a count of 12 arrives as
        // "12".
        if (mType == TYPE_FOLLOWING || mType == TYPE_FOLLOWER) {
            Intent intent = new Intent();
            intent.putExtra("num", "" + mAllNum);
            setResult(RESULT_OK, intent);
        }
        super.exit();
    }

}

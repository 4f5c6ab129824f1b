/*
 * Shows the paged comment list for one record in one module, lets the user post comments, and
 * reports a changed comment count back to the caller. launch packs the record id, module id and
 * count into an Intent and starts this screen for a result. configViews reads them back, sets up
 * the toolbar, list and input controls, and requests page 1. requestCommentList fetches a page,
 * and its callbacks branch on mIsInit and the page number to replace or append mList and to stop
 * the pull or load-more indicator. mCommentBackup tracks the latest server total, which exit
 * returns with RESULT_OK when it differs from the count passed in.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.ToastManager;
import com.app.arche.dialog.CommentNormalDialog;
import com.app.arche.factory.ItemCommentFactory;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.net.bean.CommentListBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.AppUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.xRv.XRecyclerView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class CommentsActivity extends BaseActivity {

    /**
     * Request code that launch passes to startActivityForResult; the result Intent carries the
     * updated count under KEY_COMMENTS_NUM.
     */
    public static final int REQUEST_CODE_COMMENTS = 3007;

    /**
     * Stays true until a page with comments arrives, and onRetry sets it again; while true,
     * failures and empty results replace the screen with the failed or empty layout instead of
     * toasting.
     */
    private boolean mIsInit = true;

    private List<CommentBean> mList = new ArrayList<>();
    private AssemblyRecyclerAdapter mAdapter;
    private String mRecordId;
    private int mModuleId;
    /**
     * Both come from the last non-empty response; onLoadMore asks for mCurrentPageNum + 1, so
     * after page 2 it requests page 3.
     */
    private int mCurrentPageNum = 1;
    private int mTotalPageNum = 1;
    private String mToken;
    private static final String KEY_RECORD_ID = "record_id";
    private static final String KEY_MODULE_ID = "module_id";
    private static final String KEY_COMMENTS_NUM = "comment_num";
    private static final String KEY_SHOW_RADIO = "mShowRadioBtn";
    /**
     * mCommentNum keeps the count given by the launcher, while mCommentBackup follows the server
     * total so exit can compare the two.
     */
    private int mCommentNum;
    private int mCommentBackup;
    /**
     * False only when launched from RadioActivity, in which case initView hides and disables the
     * radio button group.
     */
    private boolean mShowRadioBtn = true;

    @BindView(R.id.comment_group)
    RelativeLayout mRootView;
    @BindView(R.id.toolbarTitle)
    TextView mTitleView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;
    @BindView(R.id.comment_write_btn)
    ImageView mCommentBtn;
    @BindView(R.id.comment_write_edit)
    TextView mCommentEdit;
    @BindView(R.id.radio_Btn_group)
    FrameLayout mCRadioBtnGroup;

    /**
     * KEY_SHOW_RADIO is only put when the caller is a RadioActivity; otherwise configViews falls
     * back to its default of true.
     */
    public static void launch(Activity activity, String recordId,
                              int moduleId, int commentNum) {
        Intent intent = new Intent();
        intent.setClass(activity, CommentsActivity.class);
        intent.putExtra(KEY_RECORD_ID, recordId);
        intent.putExtra(KEY_MODULE_ID, moduleId);
        intent.putExtra(KEY_COMMENTS_NUM, commentNum);
        if (activity instanceof RadioActivity) {
            intent.putExtra(KEY_SHOW_RADIO, false);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_COMMENTS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields through the generated CommentsActivity_ViewBinding, which the
        // view setup in configViews and the request callbacks rely on.
        ButterKnife.bind(this);
    }

    @Override
    protected void configViews() {
        Intent intent = getIntent();
        if (intent != null) {
            mRecordId = intent.getStringExtra(KEY_RECORD_ID);
            // With missing extras the module id defaults to 1 and the count to 0.
            mModuleId = intent.getIntExtra(KEY_MODULE_ID, 1);
            mCommentNum = intent.getIntExtra(KEY_COMMENTS_NUM, 0);
            mShowRadioBtn = intent.getBooleanExtra(KEY_SHOW_RADIO, true);
            // Starting the backup equal to the passed count means exit sets no result unless a
            // response reports a different total.
            mCommentBackup = mCommentNum;
        }
        mToken = SharedPreferencesUtil.getToken();
        RxBus.get().register(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pull the root layout up by the status bar height
            FrameLayout.LayoutParams params = new FrameLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            // With a status bar 24 px high, the root gets a top margin of -24.
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            params.setMargins(0, -statusBarHeight, 0, 0);
            mRootView.setLayoutParams(params);
        }
        // The title first shows the launcher's count, for example 5 gives "评论(5)"; onNext rewrites
        // it when the server total differs.
        String title = "评论" + "(" + mCommentNum + ")";
        setBaseToolBar(mToolbar, title);
        initRecycleView();
        initView();
    }

    private void initRecycleView() {
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.color_white));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Pulling down reloads page 1 through onRefresh, and scrolling to the end asks for the
        // next page through onLoadMore.
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingMoreEnabled(true);

        // The adapter is built over mList itself, which the request callbacks clear and fill
        // before updateRecycleView hands it back.
        mAdapter = new AssemblyRecyclerAdapter(mList);

        // mCommentListener is a field initializer, so it is already set when this runs.
        mAdapter.addItemFactory(new ItemCommentFactory(mCommentListener));

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestCommentList(1);
            }

            @Override
            public void onLoadMore() {
                requestCommentList(mCurrentPageNum + 1);
            }
        });

        // Tapping the text field opens the dialog without the emoji panel; the button opens it
        // with showEmoji set to true.
        mCommentEdit.setOnClickListener(v -> showCommentDialog(false));
        mCommentBtn.setOnClickListener(v -> showCommentDialog(true));
    }

    private void initView() {
        setEmptyLayoutStyle(getResources().getColor(R.color.color_white), getResources()
                .getColor(R.color.color_dymic_like));
        // The loading layout stays until the first response replaces it with the list, the empty
        // layout or the failed layout.
        loadinglayout();
        if (!mShowRadioBtn) {
            mCRadioBtnGroup.setVisibility(View.GONE);
            mCRadioBtnGroup.setEnabled(false);
        }
        requestCommentList(1);
    }

    CommentNormalDialog mCommentDialog;

    private void showCommentDialog(boolean showEmoji) {
        // Each call builds a new dialog and keeps it in mCommentDialog; after a successful post it
        // toasts, shows the refresh indicator and reloads page 1 so the new comment is listed.
        mCommentDialog = new CommentNormalDialog(this, mRecordId, String.valueOf
                (mModuleId), null, comment -> {
            // 发布评论成功
            ToastManager.toast(R.string.toast_success_comment);
            mRecyclerView.setRefreshing(true);
            requestCommentList(1);
        });
        mCommentDialog.showDialog(showEmoji);
    }

    private void dismissCommentDialog() {
        if (mCommentDialog != null) {
            mCommentDialog.dismiss();
            AppUtils.closeSoftInput(this);
        }
    }

    private void updateRecycleView() {
        // Passes the same mList reference back so the adapter redraws after the callbacks have
        // changed it.
        mAdapter.setDataList(mList);
    }

    private void requestCommentList(int pageNum) {
        // The token is read again for every request, so a login made while this screen is open is
        // used for later pages.
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestCommentList(token, mRecordId,
                String.valueOf(mModuleId), String.valueOf(pageNum))
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<CommentListBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        // Before the first successful page, a failure shows the failed layout.
                        // After that it toasts and stops the indicator, so the comments already
                        // listed stay visible.
                        if (mIsInit) {
                            failedLayout(e.message);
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
                    public void onNext(CommentListBean response) {
                        // A null response or an empty list is treated as having no comments and
                        // goes to the else branch.
                        if (response != null && response.list.size() > 0) {
                            mCurrentPageNum = response.current;
                            mTotalPageNum = response.total;
                            // response.all is the total comment count, used below to update the
                            // title.
                            int commentNum = response.all;
                            dismissEmpty();
                            // The first load just fills the list and stops the refresh indicator
                            // in case one was started.
                            if (mIsInit) {
                                mList.clear();
                                mList.addAll(response.list);
                                mRecyclerView.refreshComplete();
                                mIsInit = false;
                            } else {
                                // After the first load, a page 1 result comes from a refresh and
                                // replaces the list; any other page is appended.
                                if (pageNum == 1) {
                                    mList.clear();
                                    mRecyclerView.refreshComplete();
                                } else {
                                    // 加载更多完成
                                    mRecyclerView.loadMoreComplete();
                                }
                                mList.addAll(response.list);
                            }

                            // The two-argument call covers a single page of results; otherwise no
                            // more is set once the current page reaches the total, for example
                            // current 3 of total 3.
                            if (mTotalPageNum == 1) {
                                mRecyclerView.setNoMore(true, true);
                            } else if (mCurrentPageNum >= mTotalPageNum) {
                                // 没有更多数据
                                mRecyclerView.setNoMore(true);
                            } else {
                                mRecyclerView.setNoMore(false);
                            }

                            updateRecycleView();

                            // Only a changed total rewrites the title; the stored value is what
                            // exit returns to the caller.
                            if (commentNum != mCommentBackup) {
                                mCommentBackup = commentNum;
                                String title = "评论(" + commentNum + ")";
                                mTitleView.setText(title);
                            }

                        } else {
                            // An empty first load shows the empty layout and leaves mIsInit true,
                            // so a later non-empty page is still handled as the first load.
                            if (mIsInit) {
                                emptyLayout(getResources().getString(R.string.empty_comments));
                            } else {
                                // An empty refresh clears the shown list, while an empty load-more
                                // page only stops its indicator.
                                if (pageNum == 1) {
                                    mList.clear();
                                    updateRecycleView();
                                    mRecyclerView.refreshComplete();
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                }
                                ToastManager.toast(R.string.empty_comments);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Resetting the flag makes the retried request choose between layouts again, as on first
        // entry.
        mIsInit = true;
        requestCommentList(1);
    }

    /**
     * Passed to ItemCommentFactory in initRecycleView; a comment sent from a list item reloads
     * page 1.
     */
    private CommentNormalDialog.OnCommentSendListener mCommentListener = new CommentNormalDialog
            .OnCommentSendListener() {
        @Override
        public void onCommentSended(String content) {
            requestCommentList(1);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in configViews, so the bus stops delivering to this
        // activity after it is destroyed.
        RxBus.get().unregister(this);
    }

    /**
     * Receives events posted on the "Login" tag and forwards only type 3 to mListener, and only
     * when a listener is set.
     */
    @Subscribe(tags = {@Tag("Login")})
    public void onLoginSuccess(Integer type) {
        if (mListener != null) {
            if (type == 3) {
                mListener.onLoginSuccess(type);
            }
        }
    }

    @Override
    public void exit() {
        // If the screen opened with 5 and the server later reported 7, the caller gets 7 with
        // RESULT_OK; if the count is unchanged, no result is set.
        if (mCommentBackup != mCommentNum) {
            Intent intent = new Intent();
            intent.putExtra(KEY_COMMENTS_NUM, mCommentBackup);
            setResult(Activity.RESULT_OK, intent);
        }
        super.exit();
    }
}

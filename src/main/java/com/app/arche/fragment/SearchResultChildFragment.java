/*
 * Shows one keyword's paged search results in a pull-to-refresh XRecyclerView, as music when
 * status is 0 and as users for any other status. instance stores the status and keyword as
 * arguments, and configViews reads them, builds the adapter over the list that matches the status,
 * then sets the view to its refreshing state. The loading listener requests page 1 on refresh and
 * the page after mCurrentPageNum on load-more. Each response replaces or extends mMusicList or
 * mUserList, updates the count tip and the no-more state, and turns pull-to-refresh off. An empty
 * first page swaps in a one-item placeholder list. onRefreshData switches the keyword and enables
 * refreshing again.
 */
package com.app.arche.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.factory.EmptyViewFactory;
import com.app.arche.factory.ItemMusicFactory;
import com.app.arche.factory.itemUserFactory;
import com.app.arche.model.DividerItemDecoration;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.bean.SearchResultListBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.SearchHotActivity;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

import rx.Observable;
import rx.Subscription;

public class SearchResultChildFragment extends BaseFragment {
    @BindView(R.id.textview_tip)
    TextView textviewTip;
    @BindView(R.id.recyclerView)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.fragment_root)
    RelativeLayout fragmentRoot;

    AssemblyRecyclerAdapter mAdapter;

    private boolean mIsInit = true;
    private int mStatus;
    private String mWord;
    /**
     * Set from the server's current field, not from the page number that was requested.
     */
    private int mCurrentPageNum = 1;//当前第几页
    private int mTotalPageNum = 1;//一共有多少页
    /**
     * Holds only the single placeholder item shown when a first page comes back empty.
     */
    private List<Object> mList = new ArrayList<>();
    private ArrayList<MusicInfo> mMusicList = new ArrayList<>();
    private List<UserBean> mUserList = new ArrayList<>();
    private SearchHotActivity mActivity;

    /**
     * status 0 selects music results and any other value selects users; the value is also sent to
     * the server as the search type.
     */
    public static SearchResultChildFragment instance(int status, String word) {
        SearchResultChildFragment fragment = new SearchResultChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        bundle.putString("word", word);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_child;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        // With no arguments, mStatus stays 0 and mWord stays null, so refresh and load-more just
        // stop their indicators without sending a request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStatus = bundle.getInt("status");
            mWord = bundle.getString("word");
        }
        mActivity = (SearchHotActivity)getActivity();
        initRecyclerView();
        initView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setPullRefreshEnabled(true);
        mXRecyclerView.setLoadingMoreEnabled(true);
        mXRecyclerView.setItemAnimator(new DefaultItemAnimator());
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.divider_height);
        mXRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, dividerHeight, 0xffE5E5E5, 2));
        int screenHeight = ScreenUtils.getScreenHeight();
        int toolbar_height = getActivity().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        int tabHeight = ScreenUtils.dpToPxInt(60);
        // The empty-view height is two thirds of the space below the toolbar and a 60dp tab bar.
        // For example, a 1920px screen with a 150px toolbar and a 180px tab bar gives
        // (1920-150-180)*2/3 = 1060px.
        int height = ((screenHeight - toolbar_height - tabHeight) * 2 / 3);
        String emptyMsg;
        if (mStatus == 0) {
            emptyMsg = getContext().getResources().getString(R.string.empty_search_music);
        }else {
            emptyMsg = getContext().getResources().getString(R.string.empty_search_artist);
        }

        // The adapter starts on the list that matches the status; later setDataList calls may
        // point it at mList or back at that list.
        if (mStatus == 0) {
            mAdapter = new AssemblyRecyclerAdapter(mMusicList);
        }else {
            mAdapter = new AssemblyRecyclerAdapter(mUserList);
        }
        // The empty-view click callback is an empty lambda, so tapping the empty view does
        // nothing.
        EmptyViewFactory emptyFactory = new EmptyViewFactory(height, emptyMsg, () -> {
        });
        emptyFactory.setStyle(getResources().getColor(R.color.color_white), getResources().getColor(R.color.color_dymic_like));
        mAdapter.addItemFactory(emptyFactory);

        // All three factories are registered whatever the status, so the adapter can render
        // whichever list is set later.
        mAdapter.addItemFactory(new itemUserFactory(0));

        mAdapter.addItemFactory(new ItemMusicFactory(4));
        mXRecyclerView.setAdapter(mAdapter);

        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // With an empty keyword no request is sent, and the refresh indicator is ended so
                // it does not spin forever.
                if (!TextUtils.isEmpty(mWord)) {
                    requestSearchResult(1, mWord);
                }else {
                    mXRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                if (!TextUtils.isEmpty(mWord)) {
                    // Requests the page after the last one the server reported: if the current
                    // page is 2, it asks for page 3.
                    requestSearchResult(mCurrentPageNum + 1, mWord);
                }else {
                    mXRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    public void initView() {
        mXRecyclerView.setPullRefreshEnabled(true);
        // Puts the list into its refreshing state with pull-to-refresh enabled; page 1 is fetched
        // through the listener's onRefresh.
        mXRecyclerView.setRefreshing(true);
    }

    /**
     * 请求搜索结果
     */
    private void requestSearchResult(int pageNum, String word) {
        // On a first-page request the count tip is hidden so that a count from a previous keyword
        // is not shown while loading.
        if (pageNum == 1) {
            textviewTip.setVisibility(View.GONE);
        }
        String token = SharedPreferencesUtil.getToken();
        Observable<BaseHttpResult<SearchResultListBean>> observable = Http.getService()
                .requestSearchResult(token, word, String.valueOf(mStatus), String.valueOf(pageNum));
        Observable<SearchResultListBean> newObservable = observable.compose(new NetTransformer<>());
        Subscription subscription = newObservable.subscribe(new NetSubscriber<SearchResultListBean>(getActivity()) {
            @Override
            public void onNext(SearchResultListBean bean) {
                if (bean != null) {
                    // The no-more check below compares these two values: current 3 with total 3
                    // ends loading, and current 2 with total 3 allows more pages.
                    mCurrentPageNum = bean.current;
                    mTotalPageNum = bean.total;
                    // This branch only handles a non-empty list that matches the status; anything
                    // else falls through to the empty handling after both branches.
                    if (mStatus == 0 && bean.list.size() > 0) {
                        // Page 1 replaces the list and ends the refresh indicator; later pages
                        // append and end the load-more indicator.
                        if (mCurrentPageNum == 1) {
                            mMusicList.clear();
                            mXRecyclerView.refreshComplete();
                            mMusicList.addAll(bean.list);
                        }else {
                            mMusicList.addAll(bean.list);
                            mXRecyclerView.loadMoreComplete();
                        }
                        textviewTip.setVisibility(View.VISIBLE);
                        textviewTip.setText("已为您找到" + bean.all + "首相关歌曲");
                        mAdapter.setDataList(mMusicList);
                        if (mCurrentPageNum >= mTotalPageNum) {
                            mXRecyclerView.setNoMore(true);
                        }else {
                            mXRecyclerView.setNoMore(false);
                        }
                        // After any result, pull-to-refresh is turned off; only initView, through
                        // onRefreshData, turns it back on.
                        mXRecyclerView.setPullRefreshEnabled(false);
                        // Returning here skips the empty-result handling below.
                        return;
                    }else if (mStatus == 1 && bean.userlist.size() > 0) {
                        if (mCurrentPageNum == 1) {
                            mUserList.clear();
                            mXRecyclerView.refreshComplete();
                            mUserList.addAll(bean.userlist);
                        }else {
                            mUserList.addAll(bean.userlist);
                            mXRecyclerView.loadMoreComplete();
                        }
                        textviewTip.setVisibility(View.VISIBLE);
                        textviewTip.setText("已为您找到" + bean.all + "位用户");
                        mAdapter.setDataList(mUserList);
                        if (mCurrentPageNum >= mTotalPageNum) {
                            mXRecyclerView.setNoMore(true);
                        }else {
                            mXRecyclerView.setNoMore(false);
                        }
                        mXRecyclerView.setPullRefreshEnabled(false);
                        return;
                    }
                }
                // Reached when the bean is null or the list for this status is empty.
                textviewTip.setVisibility(View.GONE);
                if (pageNum == 1) {
                    mList.clear();
                    // An empty first page shows one placeholder item (the Integer 0) instead of
                    // rows, and load-more is then closed.
                    mList.add(0);
                    mXRecyclerView.refreshComplete();
                    mAdapter.setDataList(mList);
                    mXRecyclerView.setNoMore(true, true);
                }else {
                    // An empty later page keeps the rows already loaded and shows the empty
                    // message as a toast.
                    mXRecyclerView.loadMoreComplete();
                    String emptyMsg;
                    if (mStatus == 0) {
                        emptyMsg = getContext().getResources().getString(R.string.empty_search_music);
                    }else {
                        emptyMsg = getContext().getResources().getString(R.string.empty_search_artist);
                    }
                    ToastManager.toast(emptyMsg);
                }
                mXRecyclerView.setPullRefreshEnabled(false);
            }

            @Override
            protected void onError(ApiException e) {
                textviewTip.setVisibility(View.GONE);
                // An error on page 1 clears this status's list and closes paging, while an error
                // on a later page keeps the loaded rows; both show the error message.
                if (pageNum == 1) {
                    mXRecyclerView.refreshComplete();
                    if (mStatus == 0) {
                        mMusicList.clear();
                        mAdapter.setDataList(mMusicList);
                    }else {
                        mUserList.clear();
                        mAdapter.setDataList(mUserList);
                    }
                    mXRecyclerView.setPullRefreshEnabled(false);
                    mXRecyclerView.setNoMore(true, true);
                }else {
                    mXRecyclerView.loadMoreComplete();
                }
                ToastManager.toast(e.getMessage());
            }
        });
        addSubScription(subscription);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // A retry starts over at page 1 with the current keyword.
        requestSearchResult(1, mWord);
    }

    /**
     * 添加到播放列表
     */
    public void addPlayList(MusicInfo musicInfo) {
        // Only music results can be queued; the whole result list is passed along with the tapped
        // item.
        if (mStatus == 0) {
            MusicClickManager.addOrderList(getActivity(), mMusicList, musicInfo, true);
        }
    }

    public void onRefreshData(String keyWord) {
        // A null keyword keeps the previous one, so the call just reloads the current search.
        if (keyWord != null) {
            mWord = keyWord;
        }
        initView();
    }
}

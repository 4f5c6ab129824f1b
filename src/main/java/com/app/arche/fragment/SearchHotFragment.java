/*
 * Shows the search screen's history list and hot-keyword chips. configViews loads up to 30 stored
 * history entries into a RecyclerView and hides the hot section while a network request runs. When
 * the request succeeds, each hot keyword becomes a clickable chip in a FlowLayout, and a tap
 * passes that keyword to the hosting SearchHotActivity. mHistoryList is the same list the history
 * adapter holds, so deletes and clears change it in place and then refresh or hide the group. The
 * host activity must be a SearchHotActivity, because configViews casts to it.
 */
package com.app.arche.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.adapter.SearchHotAdapter;
import com.app.arche.db.SearchHistoryInfo;
import com.app.arche.model.DividerItemDecoration;
import com.app.arche.model.FullyLinearLayoutManager;
import com.app.arche.net.bean.SearchHotBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.SearchHotActivity;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SearchHistoryUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

import rx.Observable;
import rx.Subscription;

public class SearchHotFragment extends BaseFragment {

    @BindView(R.id.search_hot_text)
    TextView searchHotText;
    @BindView(R.id.search_hot_flowlayout)
    FlowLayout searchHotFlowlayout;
    @BindView(R.id.search_hot_group)
    LinearLayout searchHotGroup;
    @BindView(R.id.search_history_text)
    TextView searchHistoryText;
    @BindView(R.id.search_history_recyclerView)
    RecyclerView searchHistoryRecyclerView;
    @BindView(R.id.search_history_btn)
    TextView searchHistoryBtn;
    @BindView(R.id.search_history_group)
    LinearLayout searchHistoryGroup;

    private List<String> mHistoryList = new ArrayList<>();
    private List<String> mHotList = new ArrayList<>();
    private SearchHotAdapter mHistoryAdapter;
    private SearchHotActivity mActivity;

    public static SearchHotFragment instance() {
        return new SearchHotFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_hot;
    }

    @Override
    protected String getTAG() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void configViews() {
        // This cast throws ClassCastException if the fragment is hosted by any other activity, and
        // mActivity is later used to forward hot-keyword clicks.
        mActivity = (SearchHotActivity)getActivity();
        dismissEmpty();
        initHistory();

        // The hot section starts hidden and only becomes visible in initHot once the request
        // returns at least one keyword; onError keeps it hidden.
        searchHotGroup.setVisibility(View.GONE);
        requestSearchHot();
    }

    /**
     * 初始化搜索历史
     */
    public void initHistory() {
        // The list is cleared rather than replaced because the adapter keeps a reference to this
        // exact list object, and clearing stops repeated calls from duplicating entries.
        mHistoryList.clear();
        List<SearchHistoryInfo> models = SearchHistoryUtils.getHistoryData();
        if (models != null && models.size() > 0) {
            // Caps the list at 30 entries: 45 stored records show the first 30, while 12 records
            // show all 12.
            int count = 30;
            if (models.size() <= 30) {
                count = models.size();
            }
            for (int i = 0;i < count;i++) {
                mHistoryList.add(models.get(i).getSearchContent());
            }
        }

        if (mHistoryList.size() > 0) {
            searchHistoryGroup.setVisibility(View.VISIBLE);
            // The layout manager, divider and adapter are set up only on the first non-empty call;
            // later calls just notify, so the divider decoration is not added a second time.
            if (mHistoryAdapter == null) {
                FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
                layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
                searchHistoryRecyclerView.setLayoutManager(layoutManager);
                int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.divider_height);
                searchHistoryRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                        LinearLayoutManager.VERTICAL, dividerHeight, 0xffE9E9E9, 0));
                mHistoryAdapter = new SearchHotAdapter((SearchHotActivity)getActivity(), mHistoryList);
                searchHistoryRecyclerView.setAdapter(mHistoryAdapter);
            }else {
                mHistoryAdapter.notifyDataSetChanged();
            }
        }else {
            searchHistoryGroup.setVisibility(View.GONE);
        }
        // The listener is set again on every call, replacing the previous one.
        searchHistoryBtn.setOnClickListener(v -> clearSearchHostory());
    }

    /**
     * 点击删除某一个搜索记录
     */
    public void deleteSearchHostoryItem(String keyWords) {
        SearchHistoryUtils.deleteHistoryData(keyWords);
        // List.remove(Object) drops only the first entry equal to keyWords.
        mHistoryList.remove(keyWords);
        if (mHistoryList.size() == 0) {
            searchHistoryGroup.setVisibility(View.GONE);
        }else {
            searchHistoryGroup.setVisibility(View.VISIBLE);
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击删除所有搜索记录
     */
    public void clearSearchHostory() {
        // The adapter is not notified here; the whole group is hidden instead, and the next
        // initHistory call refreshes the adapter.
        searchHistoryGroup.setVisibility(View.GONE);
        SearchHistoryUtils.clearHistoryData();
        mHistoryList.clear();
    }

    /**
     * 热门搜索
     */
    private void initHot() {
        // Each call appends chips to the FlowLayout without removing earlier ones; it runs from
        // the request's onNext, once per configViews.
        if (mHotList.size() > 0) {
            searchHotGroup.setVisibility(View.VISIBLE);
            // The chips are 34dp high, with 15dp between chips in a row and 10dp (used as the
            // bottom margin) between rows.
            int marginTop = ScreenUtils.dpToPxInt(10);
            int marginRight = ScreenUtils.dpToPxInt(15);
            int height = ScreenUtils.dpToPxInt(34);
            for (int i = 0;i < mHotList.size();i++) {
                // The keyword is copied into a final local so that each chip's lambda reports its
                // own keyword.
                final String hotStr = mHotList.get(i);
                // The view is inflated with a null parent, so it has no layout params until they
                // are set explicitly below.
                View childView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_hot, null);
                TextView hotTextView = (TextView) childView.findViewById(R.id.seatch_hot_item);
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, height);
                params.rightMargin = marginRight;
                params.bottomMargin = marginTop;
                childView.setLayoutParams(params);
                hotTextView.setText(hotStr);
                searchHotFlowlayout.addView(childView);
                hotTextView.setOnClickListener(v -> {
                    mActivity.onSearchKeywordClick(hotStr);
                });
            }
        }else {
            searchHotGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 请求热门搜索
     */
    private void requestSearchHot() {
        String token = SharedPreferencesUtil.getToken();
        Observable<SearchHotBean> observable = Http.getService()
                .requestSearchHot(token)
                .compose(new NetTransformer<>());
        Subscription subscription = observable.subscribe(new NetSubscriber<SearchHotBean>(mActivity) {
            @Override
            protected void onError(ApiException e) {
                searchHotGroup.setVisibility(View.GONE);
            }

            @Override
            public void onNext(SearchHotBean bean) {
                // mHotList is replaced only when the response has keywords; otherwise it stays
                // empty, and initHot hides the group.
                if (bean != null && bean.hotList.size() > 0) {
                    mHotList = bean.hotList;
                }
                initHot();
            }
        });
        // The subscription is handed to BaseFragment's addSubScription rather than kept in a field
        // here.
        addSubScription(subscription);
    }
}

/*
 * Renders a horizontal show section inside a larger assembly RecyclerView. isTarget accepts a
 * non-empty list whose first element is a ShowBean. The RecommendItem shows a bilingual heading, a
 * more button that opens the performance list, and a nested horizontal RecyclerView whose own
 * adapter uses LiveShowItemFactory to draw each ShowBean.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.model.RecommendItemDecoration;
import com.app.arche.net.bean.ShowBean;
import com.app.arche.ui.PerformanceActivity;
import com.app.arche.view.CustomFontTextView;
import com.brilator.BrilaTorApp.R;

import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class LiveShowFactory extends AssemblyRecyclerItemFactory<LiveShowFactory.RecommendItem> {

    @Override
    public boolean isTarget(Object data) {
        // Only the first element is checked, so a list that starts with a ShowBean is taken whole.
        // An empty list is rejected before get(0) is reached, since get(0) would throw on it.
        return (data instanceof List) && !((List) data).isEmpty() && (((List) data).get(0) instanceof ShowBean);
    }

    @Override
    public RecommendItem createAssemblyItem(ViewGroup parent) {
        return new RecommendItem(R.layout.find_recommend_layout, parent);
    }

    public class RecommendItem extends AssemblyRecyclerItem<List<ShowBean>> {

        Context mContext;

        @BindView(R.id.subtitle_tip_en)
        CustomFontTextView mEnSubTitle;
        @BindView(R.id.subtitle_tip_cn)
        CustomFontTextView mCnSubTitle;
        @BindView(R.id.subtitle_tip_more)
        TextView mMoreBtn;

        @BindView(R.id.recyclerView)
        RecyclerView mRecycleView;

        private AssemblyRecyclerAdapter mAdapter;

        public RecommendItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            // Relies on onFindViews having already bound mRecycleView. The layout manager and item
            // decoration are set once here, not on every bind.
            mRecycleView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycleView.setLayoutManager(layoutManager);
            mRecycleView.addItemDecoration(new RecommendItemDecoration(mContext));
        }

        @Override
        protected void onSetData(int position, List<ShowBean> data) {
            mEnSubTitle.setText("SHOW");
            mCnSubTitle.setText("演出");
            mMoreBtn.setOnClickListener(view -> PerformanceActivity.launch(mContext));
            // A new adapter is built on each bind, so the nested list always shows the list passed
            // for this position.
            mAdapter = new AssemblyRecyclerAdapter(data);
            mAdapter.addItemFactory(new LiveShowItemFactory());
            mRecycleView.setAdapter(mAdapter);
        }
    }
}

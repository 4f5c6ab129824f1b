/*
 * Builds the find page's ads row. The outer list binds a List of AdsBean to one AdsItem. Setup
 * that belongs to the view (inner layout manager, spacing, background) runs once per created view
 * in onConfigViews. The inner data adapter is replaced in onSetData on every bind.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.app.arche.model.RecommendItemDecoration;
import com.app.arche.net.bean.AdsBean;
import com.brilator.BrilaTorApp.R;

import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * The find page's ads row: the whole list of AdsBean is one item, shown as a horizontal row of
 * ItemAdsFactory cards.
 */
public class FindAdsFactory extends AssemblyRecyclerItemFactory<FindAdsFactory.AdsItem> {

    @Override
    public boolean isTarget(Object o) {
        // As in the other rows of the page, the first element's type decides.
        return o instanceof List && ((List) o).get(0) instanceof AdsBean;
    }

    @Override
    public AdsItem createAssemblyItem(ViewGroup parent) {
        return new AdsItem(R.layout.find_ads_layout, parent);
    }

    public class AdsItem extends AssemblyRecyclerItem<List<AdsBean>> {
        RecyclerView mRecycleView;

        public AdsItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            mRecycleView = (RecyclerView) getItemView().findViewById(R.id.recyclerView);
        }

        @Override
        protected void onConfigViews(Context context) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycleView.setLayoutManager(layoutManager);
            // onConfigViews runs once per created row, so only one decoration is added; adding it
            // on each bind would stack the spacing again and again.
            mRecycleView.addItemDecoration(new RecommendItemDecoration(context));
            getItemView().setBackgroundResource(R.color.common_bg);
        }

        @Override
        protected void onSetData(int i, List<AdsBean> adsBeans) {
            // A new adapter is made on every bind, so a recycled row drops the previous list and
            // shows only the one just bound.
            AssemblyRecyclerAdapter adapter = new AssemblyRecyclerAdapter(adsBeans);
            adapter.addItemFactory(new ItemAdsFactory());
            mRecycleView.setAdapter(adapter);
        }
    }
}

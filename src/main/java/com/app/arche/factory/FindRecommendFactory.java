/*
 * Supplies the row for a list of MusicBean in an AssemblyRecyclerAdapter, using the same
 * find_recommend_layout as FindArtistFactory. isTarget accepts the list and createAssemblyItem
 * builds a RecommendItem. onFindViews binds its views and onConfigViews makes its nested list
 * horizontal with RecommendItemDecoration spacing. onSetData sets the recommend titles, points the
 * more button at RecommendListActivity, and fills the nested list with ItemRecommendFactory rows.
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
import com.app.arche.net.bean.MusicBean;
import com.app.arche.ui.RecommendListActivity;
import com.app.arche.view.CustomFontTextView;
import com.brilator.BrilaTorApp.R;

import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class FindRecommendFactory extends AssemblyRecyclerItemFactory<FindRecommendFactory.RecommendItem> {

    @Override
    public boolean isTarget(Object item) {
        // Only the head element is checked. A list whose first element is a MusicAuthorBean goes
        // to FindArtistFactory instead.
        return item instanceof List && ((List) item).get(0) instanceof MusicBean;
    }

    @Override
    public RecommendItem createAssemblyItem(ViewGroup parent) {
        return new RecommendItem(R.layout.find_recommend_layout, parent);
    }

    public class RecommendItem extends AssemblyRecyclerItem<List<MusicBean>> {
        @BindView(R.id.subtitle_tip_en)
        CustomFontTextView mEnSubTitle;

        @BindView(R.id.subtitle_tip_cn)
        CustomFontTextView mCnSubTitle;

        @BindView(R.id.subtitle_tip_more)
        TextView mMoreBtn;

        @BindView(R.id.recyclerView)
        RecyclerView mRecycleView;

        Context mContext;
        private AssemblyRecyclerAdapter mAdapter;

        public RecommendItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills the @BindView fields; mRecycleView must be bound before onConfigViews uses it.
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            // This runs once per view holder. The decoration is added here so rebinding does not
            // add one more each time.
            mRecycleView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycleView.setLayoutManager(layoutManager);
            mRecycleView.addItemDecoration(new RecommendItemDecoration(mContext));
        }

        @Override
        protected void onSetData(int i, List<MusicBean> musicBeans) {
            String rmdEN = mContext.getResources().getString(R.string.recommend_music_en);
            mEnSubTitle.setText(rmdEN);

            String rmdCn = mContext.getResources().getString(R.string.recommend_music_cn);
            mCnSubTitle.setText(rmdCn);
            // Unlike ArtistItem, this item sets neither the more button's text nor the row
            // background, so both stay as the layout has them.
            mMoreBtn.setOnClickListener(v -> RecommendListActivity.launch(mContext));

            // A fresh adapter on each bind replaces whatever list a recycled row showed before.
            mAdapter = new AssemblyRecyclerAdapter(musicBeans);
            mAdapter.addItemFactory(new ItemRecommendFactory());
            mRecycleView.setAdapter(mAdapter);
        }
    }

}

/*
 * Supplies the row for a list of MusicAuthorBean in an AssemblyRecyclerAdapter. The adapter asks
 * isTarget whether a data item belongs here, and createAssemblyItem inflates find_recommend_layout
 * into an ArtistItem. onFindViews binds the row's views and onConfigViews sets up its nested
 * horizontal list. onSetData fills the titles and the more button, and gives the nested list a
 * fresh adapter built from ItemArtistFactory rows. The more button opens ArtistListActivity.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.model.RecommendItemDecoration;
import com.app.arche.net.bean.MusicAuthorBean;
import com.app.arche.ui.ArtistListActivity;
import com.app.arche.view.CustomFontTextView;
import com.brilator.BrilaTorApp.R;

import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class FindArtistFactory extends AssemblyRecyclerItemFactory<FindArtistFactory.ArtistItem> {

    @Override
    public boolean isTarget(Object item) {
        // Only the first element is checked, so the list's type is judged by its head. A List of
        // MusicBean fails this test and is left for FindRecommendFactory, whose test checks for
        // MusicBean.
        return item instanceof List && ((List) item).get(0) instanceof MusicAuthorBean;
    }

    @Override
    public FindArtistFactory.ArtistItem createAssemblyItem(ViewGroup parent) {
        return new ArtistItem(R.layout.find_recommend_layout, parent);
    }

    public class ArtistItem extends AssemblyRecyclerItem<List<MusicAuthorBean>> {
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

        public ArtistItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills the @BindView fields through FindArtistFactory$ArtistItem_ViewBinding.
            // onConfigViews reads mRecycleView, so binding must happen first.
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            // Kept for onSetData and the click listener, which need it for string resources and to
            // start the activity.
            mContext = context;
            // This setup is done per view holder, not per bind. Adding the decoration in onSetData
            // would stack one more RecommendItemDecoration on every rebind.
            mRecycleView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycleView.setLayoutManager(layoutManager);
            mRecycleView.addItemDecoration(new RecommendItemDecoration(mContext));

            getItemView().setBackgroundResource(R.color.common_bg);
        }

        @Override
        protected void onSetData(int i, List<MusicAuthorBean> musicBeans) {
            String rmdEN = mContext.getResources().getString(R.string.artist_en);
            mEnSubTitle.setText(rmdEN);

            String rmdCn = mContext.getResources().getString(R.string.artist_cn);
            mCnSubTitle.setText(rmdCn);

            String more = mContext.getResources().getString(R.string.more_tip);
            mMoreBtn.setText(more);
            mMoreBtn.setGravity(Gravity.CENTER);

            // A new adapter is made on each bind, so a recycled row shows only the list passed in
            // now. No items from its previous data carry over.
            mAdapter = new AssemblyRecyclerAdapter(musicBeans);
            mAdapter.addItemFactory(new ItemArtistFactory());
            mRecycleView.setAdapter(mAdapter);
            mMoreBtn.setOnClickListener(v -> ArtistListActivity.launch(mContext));
        }
    }
}

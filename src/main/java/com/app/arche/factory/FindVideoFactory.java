/*
 * Supplies a list row that shows a fixed two-line heading, a more button and a horizontal strip of
 * videos. isTarget claims a List whose first element is a VideoBean, and createAssemblyItem
 * inflates the row for it. The row binds its views in onFindViews. In onConfigViews it keeps the
 * context and sets up the strip's layout and decoration. In onSetData it fills the texts and gives
 * the strip a new adapter over the list.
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
import com.app.arche.net.bean.VideoBean;
import com.app.arche.ui.VideoListActivity;
import com.app.arche.view.CustomFontTextView;
import com.brilator.BrilaTorApp.R;

import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class FindVideoFactory extends AssemblyRecyclerItemFactory<FindVideoFactory.VideoItem> {

    @Override
    public boolean isTarget(Object o) {
        // Only the first element is checked. The list must be non-empty, and a mixed list is
        // claimed by the type of its first element.
        if(o instanceof List) {
            List voiceList = (List) o;
            if (voiceList.get(0) instanceof VideoBean) {
                return true;
            }
        }
        return false;
    }

    @Override
    public VideoItem createAssemblyItem(ViewGroup parent) {
        return new VideoItem(R.layout.find_recommend_layout, parent);
    }

    /**
     * Holds the whole List<VideoBean> as its data. mContext is set in onConfigViews and read by
     * onSetData and the click handler, so configuration must happen before data is set.
     */
    public class VideoItem extends AssemblyRecyclerItem<List<VideoBean>> {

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

        public VideoItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;

            // The strip's size does not depend on its contents, so fixed size lets it skip a full
            // relayout when the adapter changes.
            mRecycleView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecycleView.setLayoutManager(linearLayoutManager);
            RecommendItemDecoration decoration = new RecommendItemDecoration(mContext);
            mRecycleView.addItemDecoration(decoration);

            getItemView().setBackgroundResource(R.color.common_bg);
        }

        @Override
        protected void onSetData(int i, List<VideoBean> videoInfo) {
            //set subtitle text
            String rmdEN = mContext.getResources().getString(R.string.video_en);
            mEnSubTitle.setText(rmdEN);
            String rmdCn = mContext.getResources().getString(R.string.video_cn);
            mCnSubTitle.setText(rmdCn);

            String more = mContext.getResources().getString(R.string.more_tip);
            mMoreBtn.setText(more);
            mMoreBtn.setGravity(Gravity.CENTER);

            // A new adapter is built on every bind, so a recycled row drops its previous list
            // entirely. ItemVideoFactory is its only item factory and must claim the VideoBean
            // elements.
            mAdapter = new AssemblyRecyclerAdapter(videoInfo);
            mAdapter.addItemFactory(new ItemVideoFactory());
            mRecycleView.setAdapter(mAdapter);

            mMoreBtn.setOnClickListener(v -> VideoListActivity.launch(mContext));
        }
    }
}

/*
 * Supplies the RecyclerView row for a ranking category: the factory claims any RankDetailListBean
 * and inflates rank_kind_item_layout into a RankRandomItem. The adapter library calls onFindViews
 * to bind views through ButterKnife and onConfigViews to keep the Context, then calls onSetData
 * for each bean. onSetData writes the title and shows up to three cover images taken from the
 * first three list entries. It also makes the group open RankKindDetailActivity for that rank.
 */
package com.app.arche.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.net.bean.RankDetailBean;
import com.app.arche.net.bean.RankDetailListBean;
import com.app.arche.ui.RankKindDetailActivity;
import com.app.arche.util.GlideUtils;
import com.brilator.BrilaTorApp.R;

import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class RankKindItemFactory extends AssemblyRecyclerItemFactory<RankKindItemFactory.RankRandomItem> {
    @Override
    public boolean isTarget(Object data) {
        return data instanceof RankDetailListBean;
    }

    @Override
    public RankRandomItem createAssemblyItem(ViewGroup parent) {
        return new RankRandomItem(R.layout.rank_kind_item_layout, parent);
    }

    public class RankRandomItem extends AssemblyRecyclerItem<RankDetailListBean> {
        /**
         * Set in onConfigViews and read in onSetData and its click listener, for image loading and
         * for launching the detail screen.
         */
        Context mContext;
        @BindView(R.id.rank_kind_title)
        TextView rankKindTitle;//标题
        @BindView(R.id.rank_kind_image1)
        ImageView rankKindImage1;//图片
        @BindView(R.id.rank_kind_image2)
        ImageView rankKindImage2;
        @BindView(R.id.rank_kind_image3)
        ImageView rankKindImage3;
        @BindView(R.id.rank_kind_group)
        LinearLayout rankKindGroup;

        public RankRandomItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills the @BindView fields below from the inflated row through
            // RankKindItemFactory$RankRandomItem_ViewBinding; a missing or wrongly typed view
            // throws here.
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onSetData(int i, final RankDetailListBean bean) {

            // A null bean, or one without rankInfo, leaves the row as it was, since both the title
            // and the click target need rankInfo.
            if (null == bean || null == bean.rankInfo) {
                return;
            }
            // The two names are joined with a slash, so rank_name "Pop" and en_name "Pop Music"
            // give "Pop/Pop Music".
            rankKindTitle.setText(bean.rankInfo.rank_name + "/" + bean.rankInfo.en_name);
            List<RankDetailBean> list = bean.mList;
            if (null != list) {
                int size = list.size();
                // Image slot i (0 to 2) is shown only when the list has more than i entries and
                // entry i has musicInfo with a non-empty small_cover_pic; otherwise it is set to
                // GONE. With three entries where the second has no cover, images 1 and 3 show and
                // image 2 is hidden.
                if (size > 0) {
                    RankDetailBean item = list.get(0);
                    if (null != item.musicInfo && !TextUtils.isEmpty(item.musicInfo.small_cover_pic)) {
                        rankKindImage1.setVisibility(View.VISIBLE);
                        GlideUtils.displayHttpImg(mContext, item.musicInfo.small_cover_pic, rankKindImage1);
                    } else {
                        rankKindImage1.setVisibility(View.GONE);
                    }
                } else {
                    rankKindImage1.setVisibility(View.GONE);
                }
                if (size > 1) {
                    RankDetailBean item = list.get(1);
                    if (null != item.musicInfo && !TextUtils.isEmpty(item.musicInfo.small_cover_pic)) {
                        rankKindImage2.setVisibility(View.VISIBLE);
                        GlideUtils.displayHttpImg(mContext, item.musicInfo.small_cover_pic, rankKindImage2);
                    } else {
                        rankKindImage2.setVisibility(View.GONE);
                    }
                } else {
                    rankKindImage2.setVisibility(View.GONE);
                }
                if (size > 2) {
                    RankDetailBean item = list.get(2);
                    rankKindImage3.setVisibility(View.VISIBLE);
                    if (null != item.musicInfo && !TextUtils.isEmpty(item.musicInfo.small_cover_pic)) {
                        rankKindImage3.setVisibility(View.VISIBLE);
                        GlideUtils.displayHttpImg(mContext, item.musicInfo.small_cover_pic, rankKindImage3);
                    } else {
                        rankKindImage3.setVisibility(View.GONE);
                    }
                } else {
                    rankKindImage3.setVisibility(View.GONE);
                }
            } else {
                // With no list at all, images 1, 2 and 3 are hidden.
                rankKindImage1.setVisibility(View.GONE);
                rankKindImage2.setVisibility(View.GONE);
                rankKindImage3.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind and captures this bean. It rebuilds the same
            // slash-joined name as the title and passes rankInfo.id to the detail screen.
            rankKindGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String rankName = bean.rankInfo.rank_name + "/" + bean.rankInfo.en_name;
                    RankKindDetailActivity.launch(mContext, bean.rankInfo.id, rankName);
                }
            });
        }
    }
}

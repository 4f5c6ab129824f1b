/*
 * Renders ranking entries in a recycler list. For each RankDetailBean it shows a position number
 * and, when the entry carries a MusicInfo, its cover, title, author, play count and like count.
 * The adapter selects this factory through isTarget and inflates rows with createAssemblyItem.
 * Each row then binds its views, stores the context and fills them in onSetData. A tap on the menu
 * icon or anywhere on the row goes to showDialog with the same bean.
 */
package com.app.arche.factory;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.db.MusicInfo;
import com.app.arche.net.bean.RankDetailBean;
import com.app.arche.util.GlideUtils;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class RankItemFactory extends AssemblyRecyclerItemFactory<RankItemFactory.RecommendItem>{

    private Dialog mSheet;

    @Override
    public boolean isTarget(Object o) {
        // Claims only RankDetailBean items; other types go to other factories in the adapter.
        return o instanceof RankDetailBean;
    }

    @Override
    public RecommendItem createAssemblyItem(ViewGroup parent) {
        return new RecommendItem(R.layout.rank_list_item_layout, parent);
    }

    public class RecommendItem extends AssemblyRecyclerItem<RankDetailBean> {

        Context mContext;

        @BindView(R.id.rank_number)
        TextView rankNumber;
        @BindView(R.id.rank_image)
        ImageView rankImage;
        @BindView(R.id.rank_title)
        TextView rankTitle;
        @BindView(R.id.rank_author)
        TextView rankAuthor;
        @BindView(R.id.rmd_clicknum_text)
        TextView rmdClicknumText;
        @BindView(R.id.rmd_likenum_text)
        TextView rmdLikenumText;
        @BindView(R.id.rank_menu)
        ImageView rankMenu;
        @BindView(R.id.rank_item_group)
        LinearLayout rankItemGroup;

        public RecommendItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            // Stored for image loading and for the tap handlers set later in onSetData.
            this.mContext = context;
        }

        @Override
        protected void onSetData(int i, RankDetailBean detailBean) {
            // A null bean leaves every view of the row unchanged.
            if (detailBean != null) {
                // Shows the position the adapter passes in, unchanged, as the rank number.
                rankNumber.setText(String.valueOf(i));
                // Without a MusicInfo only the number is updated; the image, texts and tap
                // handlers keep whatever they had before.
                if (detailBean.musicInfo != null) {
                    MusicInfo info = detailBean.musicInfo;
                    String url = "";
                    // Uses the small cover when it is non-empty and otherwise the full cover.
                    if (!TextUtils.isEmpty(info.small_cover_pic)) {
                        url = info.small_cover_pic;
                    } else {
                        url = info.cover_pic;
                    }
                    GlideUtils.displayHttpImg(mContext, url, R.drawable.color_image_bg, rankImage);
                    rankTitle.setText(info.title);
                    // A null author name is shown as an empty string.
                    rankAuthor.setText((info.uname == null) ? "" : info.uname);
                    rmdClicknumText.setText(info.play_num);
                    rmdLikenumText.setText(info.like_num);

                    // Both handlers capture the bean of this bind and are set again on every bind,
                    // so a recycled row acts on its current entry.
                    rankMenu.setOnClickListener(view->{
                        showDialog(mContext, detailBean);
                    });

                    rankItemGroup.setOnClickListener(view->{
                        showDialog(mContext, detailBean);
                    });
                }
            }
        }
    }

    private void showDialog(Context context, RankDetailBean detailBean) {
    }

}

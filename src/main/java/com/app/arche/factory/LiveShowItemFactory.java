/*
 * Draws one ShowBean as a card in the horizontal list that LiveShowFactory nests. isTarget claims
 * ShowBean items, and each RecommendItem binds its views, fixes its width to a fraction of the
 * screen, and fills in the cover, date parts, title and area. A tap opens the performance detail
 * screen for that show.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.net.bean.ShowBean;
import com.app.arche.ui.PerformanceDetailActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.TimeParser;
import com.app.arche.view.DynamicHeightRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class LiveShowItemFactory extends AssemblyRecyclerItemFactory<LiveShowItemFactory.RecommendItem> {

    @Override
    public boolean isTarget(Object data) {
        // Matches single beans, unlike LiveShowFactory, which matches whole lists of them.
        return data instanceof ShowBean;
    }

    @Override
    public RecommendItem createAssemblyItem(ViewGroup parent) {
        return new RecommendItem(R.layout.live_show_item_layout, parent);
    }

    public class RecommendItem extends AssemblyRecyclerItem<ShowBean> {

        Context mContext;

        @BindView(R.id.show_image)
        RoundedImageView showImage;
        @BindView(R.id.show_day)
        TextView showDay;
        @BindView(R.id.show_month)
        TextView showMonth;
        @BindView(R.id.show_calander_group)
        LinearLayout showCalanderGroup;
        @BindView(R.id.show_group)
        DynamicHeightRelativeLayout showGroup;
        @BindView(R.id.show_title)
        TextView showTitle;
        @BindView(R.id.show_area)
        TextView showArea;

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
            // onSetData reads mContext later for image loading and the click handler, so this
            // method must run before any bind.
            mContext = context;
            int screentWidth = ScreenUtils.getScreenWidth();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_large);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
            // Uses the same formula as the video card but divides by 2.5, which gives narrower
            // cards. For example, 1080 - 48 - 24 = 1008, and 1008 / 2.5 = 403.2, which truncates
            // to 403 px.
            int width = (int) (((screentWidth - margin - padding * 2) * 1.0) / 2.5);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            getItemView().setLayoutParams(layoutParams);
        }

        @Override
        protected void onSetData(int position, ShowBean data) {
            // A null cover_pic is passed as an empty string instead of null, with cover_live given
            // to the loader as the placeholder resource.
            GlideUtils.displayHttpImg(mContext, data.cover_pic == null ? "" : data.cover_pic,R.mipmap.cover_live, showImage);
            // One parser built from start_time supplies both the day text and the month text.
            TimeParser timePaser = TimeParser.create(data.start_time);
            showDay.setText(timePaser.getDayString());
            showMonth.setText(timePaser.getMonthString());
            showTitle.setText(data.title);
            showArea.setText(data.adress);
            getItemView().setOnClickListener(view -> {
                PerformanceDetailActivity.launch(mContext, data);
            });
        }
    }
}

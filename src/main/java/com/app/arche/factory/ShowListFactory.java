/*
 * Supplies the RecyclerView row for a show: the factory inflates live_item_show into a ShowItem.
 * ButterKnife binds the item's views in onFindViews, and onConfigViews keeps its Context.
 * onSetData fills the poster, title, adress, status tip and formatted start time from a ShowBean,
 * and makes the whole row open PerformanceDetailActivity for that bean.
 */
package com.app.arche.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.net.bean.ShowBean;
import com.app.arche.ui.PerformanceDetailActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.TimeParser;
import com.brilator.BrilaTorApp.R;

import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ShowListFactory extends AssemblyRecyclerItemFactory<ShowListFactory.ShowItem> {
    @Override
    public boolean isTarget(Object data) {
        if (data instanceof List && ((List) data).get(0) instanceof ShowBean) {

        }
        return true;
    }

    @Override
    public ShowItem createAssemblyItem(ViewGroup parent) {
        return new ShowItem(R.layout.live_item_show, parent);
    }

    public class ShowItem extends AssemblyRecyclerItem<ShowBean> {

        @BindView(R.id.imgPoster)
        ImageView mImageView;
        @BindView(R.id.textTitle)
        TextView mTextTitle;
        @BindView(R.id.textTip)
        TextView mTextTip;
        @BindView(R.id.textTime)
        TextView mTextTime;
        @BindView(R.id.textAddress)
        TextView mTextAddress;
        private AssemblyRecyclerAdapter mAdapter;
        /**
         * Set in onConfigViews and read in onSetData for image loading, color lookup and the click
         * launch.
         */
        Context mContext;

        public ShowItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
        }

        @Override
        protected void onSetData(int i, final ShowBean bean) {
            // The poster comes from cover_pic, with R.mipmap.cover_live passed to GlideUtils as
            // the extra resource argument.
            GlideUtils.displayHttpImg(mContext, bean.cover_pic, R.mipmap.cover_live, mImageView);
            mTextTitle.setText(bean.title);
            mTextAddress.setText(bean.adress);
            // The tip's enabled state and color follow bean.isNostart(). True enables it with
            // color_live_show_status_beginning; false disables it with color_dymic_content. In
            // both cases the text comes from showstatusinfo.
            if (bean.isNostart()) {
                mTextTip.setEnabled(true);
                mTextTip.setTextColor(mContext.getResources().getColor(R.color.color_live_show_status_beginning));
            } else {
                mTextTip.setEnabled(false);
                mTextTip.setTextColor(mContext.getResources().getColor(R.color.color_dymic_content));
            }
            mTextTip.setText(bean.showstatusinfo);
            mTextTime.setText(TimeParser.formatCustomTime(bean.start_time));
            // The listener is set on the whole item view on every bind and captures this bean, so
            // a tap opens the show currently displayed.
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PerformanceDetailActivity.launch(mContext, bean);
                }
            });
        }
    }
}

/*
 * Shows one ad image per row and sends a tap either to a web page or to another screen. isTarget
 * claims AdsBean objects. Each row sets a size derived from the screen width in onConfigViews.
 * onSetData then loads the image and installs a click handler that branches on the ad's type.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.PushTransferHelper;
import com.app.arche.model.PushBean;
import com.app.arche.net.bean.AdsBean;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.WebViewActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ItemAdsFactory extends AssemblyRecyclerItemFactory<ItemAdsFactory.AdsInfoItem> {

    @Override
    public boolean isTarget(Object data) {
        if (data instanceof AdsBean) {
            return true;
        }
        return false;
    }

    @Override
    public AdsInfoItem createAssemblyItem(ViewGroup parent) {
        return new AdsInfoItem(R.layout.item_ads_layout, parent);
    }


    public class AdsInfoItem extends AssemblyRecyclerItem<AdsBean> {
        @BindView(R.id.ads_imageview)
        RoundedImageView mImageView;

        Context mContext;
        public AdsInfoItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            int screenWidth = ScreenUtils.getScreenWidth();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.padding_normal);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
            // Width is the screen less margin and padding, divided by 1.2, and height is 35% of
            // the width. For 1080 px with 30 and 15 px, that is 1035 / 1.2 = 862 px wide and 301
            // px high.
            int itemWidth = (int) ((screenWidth - margin - padding) * 1.0f / 1.2);
            int itemHeight = (int) (itemWidth * 0.35f);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            getItemView().setLayoutParams(params);
        }

        @Override
        protected void onSetData(int position, AdsBean adsBean) {
            if (adsBean != null) {
                // A null image URL is replaced by an empty string on the bean itself, so later
                // binds of the same bean see the empty string too.
                if (adsBean.ad_img == null) {
                    adsBean.ad_img = "";
                }
                GlideUtils.displayHttpImg(mContext, adsBean.ad_img, R.mipmap.cover_ads, mImageView);

                getItemView().setOnClickListener((v) -> {
                    PushBean pushBean = new PushBean();
                    // Type "0" opens idorurl in a web view under the ad's title. Any other type is
                    // copied into a PushBean as its category, with idorurl as the other id.
                    if ("0".equals(adsBean.ad_type)) {
                        WebViewActivity.launchAds(mContext, adsBean.title, adsBean.idorurl);
                    } else {
                        pushBean.cateId = adsBean.ad_type;
                        pushBean.otherId = adsBean.idorurl;
                        // The row's context must be a BaseActivity, or this cast throws
                        // ClassCastException on tap.
                        PushTransferHelper.jumpActivity((BaseActivity) mContext, pushBean);
                    }
                });
            }
        }
    }

}

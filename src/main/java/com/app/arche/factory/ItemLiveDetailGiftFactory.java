/*
 * Supplies gift cells for the gift sheet. Each cell shows one GiftBean and reports taps to the
 * BaseOnItemSelectedListener given to the factory. The listener is set once per view in
 * onConfigViews. It reads getAdapterPosition and getData at click time, so it reports whichever
 * gift the recycled cell currently shows.
 */
package com.app.arche.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.net.bean.GiftBean;
import com.app.arche.util.GlideUtils;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * Gift cell of the gift sheet: image, name and price, framed while selected. A tap hands the gift
 * to the listener; the cell's size comes from the page layout manager.
 */
public class ItemLiveDetailGiftFactory extends AssemblyRecyclerItemFactory<ItemLiveDetailGiftFactory.GiftItem> {
    private BaseOnItemSelectedListener<GiftBean> mListener;

    public ItemLiveDetailGiftFactory(BaseOnItemSelectedListener<GiftBean> listener) {
        mListener = listener;
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof GiftBean;
    }

    @Override
    public GiftItem createAssemblyItem(ViewGroup parent) {
        return new GiftItem(R.layout.item_live_detail_gift, parent);
    }

    public class GiftItem extends AssemblyRecyclerItem<GiftBean> {
        ImageView mImage;
        TextView mName;
        TextView mPrice;
        Context mContext;

        public GiftItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            mImage = (ImageView) getItemView().findViewById(R.id.gift_image);
            mName = (TextView) getItemView().findViewById(R.id.gift_name);
            mPrice = (TextView) getItemView().findViewById(R.id.gift_price);
        }

        @Override
        protected void onConfigViews(Context context) {
            // The context is kept for Glide loading in onSetData.
            mContext = context;
            getItemView().setOnClickListener(v -> mListener.onSelected(v, getAdapterPosition(), getData()));
        }

        @Override
        protected void onSetData(int position, GiftBean bean) {
            GlideUtils.displayHttpImg(mContext, bean.img, R.mipmap.cover_music, mImage);
            mName.setText(bean.name);
            // The price is shown as the number followed by a fixed unit suffix.
            mPrice.setText(bean.price + "金币");
            // isSelect is read only while binding, so after the listener changes a gift's
            // selection the frame moves only once the adapter rebinds the cells.
            getItemView().setSelected(bean.isSelect);
        }
    }
}

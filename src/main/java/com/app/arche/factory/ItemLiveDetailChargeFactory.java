/*
 * Supplies RecyclerView rows for PayListBean.PayInfo items in an assembly adapter, each inflated
 * from item_charge. A row reflects the bean's isSelected flag in its selected state and text
 * color, and shows both amounts with their unit labels. Tapping a row reports the view, adapter
 * position and bound bean to the listener. The row's look is read from isSelected only when
 * onSetData runs, so a selection change shows only after the row is rebound.
 */
package com.app.arche.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.net.bean.PayListBean;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ItemLiveDetailChargeFactory extends AssemblyRecyclerItemFactory<ItemLiveDetailChargeFactory.ChargeItem> {
    /**
     * Called on every tap without a null check, so the constructor must receive a non-null
     * listener.
     */
    private BaseOnItemSelectedListener mListener;

    public ItemLiveDetailChargeFactory(BaseOnItemSelectedListener<PayListBean.PayInfo> listener) {
        super();
        mListener = listener;
    }

    @Override
    public boolean isTarget(Object o) {
        return o instanceof PayListBean.PayInfo;
    }

    @Override
    public ChargeItem createAssemblyItem(ViewGroup viewGroup) {
        return new ChargeItem(R.layout.item_charge, viewGroup);
    }

    public class ChargeItem extends AssemblyRecyclerItem<PayListBean.PayInfo> {
        @BindView(R.id.textPayNum)
        TextView mTextPayNum;
        @BindView(R.id.txtGoldNum)
        TextView mTxtGoldNum;

        public ChargeItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            // The listener is attached once per view holder and reads getAdapterPosition and
            // getData at click time, so it follows whatever item the recycled row currently shows.
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onSelected(v, getAdapterPosition(), getData());
                }
            });
        }

        @Override
        protected void onSetData(int i, PayListBean.PayInfo payInfo) {
            getItemView().setSelected(payInfo.isSelected);
            // Selected rows use white text, and unselected rows use the other fixed color.
            mTextPayNum.setTextColor(payInfo.isSelected ? 0Xffffffff : 0XffE74830);
            // The labels are appended as written: paynum with 金币 and goldnum with 元.
            mTextPayNum.setText(payInfo.paynum+"金币");
            mTxtGoldNum.setText(payInfo.goldnum+"元");
        }
    }
}

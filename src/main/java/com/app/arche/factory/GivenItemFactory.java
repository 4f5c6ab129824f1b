/*
 * Lays out selectable coin amounts for an award screen and reports taps back to that screen. The
 * factory claims AwardRechargeInfo objects and keeps the activity passed in. The rows read that
 * activity's selected index and call it back on click. Each row sizes itself once in
 * onConfigViews, and on every bind it marks itself selected, shows the coin amount and sets its
 * click handler.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.net.bean.MusicAwardBean;
import com.app.arche.ui.RadioGivenActivity;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class GivenItemFactory extends AssemblyRecyclerItemFactory<GivenItemFactory.MusicAuthorItem> {

    RadioGivenActivity mActivity;

    public GivenItemFactory(RadioGivenActivity activity) {
        mActivity = activity;
    }

    @Override
    public boolean isTarget(Object object) {
        if (object instanceof MusicAwardBean.AwardRechargeInfo) {
            return true;
        }
        return false;
    }

    @Override
    public MusicAuthorItem createAssemblyItem(ViewGroup parent) {
        return new MusicAuthorItem(R.layout.item_given_coin_layout, parent);
    }

    public class MusicAuthorItem extends AssemblyRecyclerItem<MusicAwardBean.AwardRechargeInfo> {

        @BindView(R.id.given_coin_text)
        TextView givenCoinText;
        @BindView(R.id.given_coin_vagour)
        TextView givenCoinVagour;
        @BindView(R.id.given_coin_group)
        RelativeLayout givenCoinGroup;

        Context mContext;

        public MusicAuthorItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            int groupWidth = ScreenUtils.getScreenWidth();
            int groupMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_large);
            int itemInterval = context.getResources().getDimensionPixelSize(R.dimen.margin_small);

            // Width is a third of the screen less two outer margins and three gaps. On a 1080 px
            // screen with 30 px margins and 15 px gaps, (1080 - 60 - 45) / 3 = 325 px. Height is a
            // fixed 50 dp.
            int width = (int) ((groupWidth - 2 * groupMargin - 3 * itemInterval) * 1.0f / 3);
            int height = ScreenUtils.dpToPxInt(50);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, height);
            getItemView().setLayoutParams(params);
        }

        @Override
        protected void onSetData(int position, MusicAwardBean.AwardRechargeInfo rechargeInfo) {
            if (rechargeInfo != null) {
                // Selection is recomputed on every bind from the activity's index, so a recycled
                // row never keeps another position's highlight.
                if (position == mActivity.mSelectRechargeIndex) {
                    givenCoinGroup.setSelected(true);
                } else {
                    givenCoinGroup.setSelected(false);
                }
                // coin must be an integer string, or parseInt throws NumberFormatException; a
                // value such as 007 is shown as 7.
                int coinFee = Integer.parseInt(rechargeInfo.coin);
                givenCoinText.setText(coinFee + "金币");
                // The second text view is hidden for every option.
                givenCoinVagour.setVisibility(View.GONE);

                givenCoinGroup.setOnClickListener(view -> mActivity.onAwardSelect(position, rechargeInfo));
            }
        }
    }
}

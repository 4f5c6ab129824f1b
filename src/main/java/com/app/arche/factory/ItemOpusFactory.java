/*
 * Shows MusicInfo entries as fixed-width cover cards in a list and adds a card's track to playback
 * when it is tapped. The factory claims MusicInfo items and inflates item_opus_layout. The item
 * binds its views with ButterKnife in onFindViews, then sizes the card and keeps the context in
 * onConfigViews. onSetData fills in the cover, title, play count and like count, and sets the
 * click handler. Both onSetData and the click handler read the context stored in onConfigViews.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.MusicClickManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.view.DynamicHeightRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ItemOpusFactory extends AssemblyRecyclerItemFactory<ItemOpusFactory.VideoInfoItem> {


    @Override
    public boolean isTarget(Object data) {
        return data instanceof MusicInfo;
    }

    @Override
    public VideoInfoItem createAssemblyItem(ViewGroup parent) {
        return new VideoInfoItem(R.layout.item_opus_layout, parent);
    }


    public class VideoInfoItem extends AssemblyRecyclerItem<MusicInfo> {

        @BindView(R.id.opus_imageview)
        RoundedImageView opusImageview;
        @BindView(R.id.opus_image_group)
        DynamicHeightRelativeLayout opusImageGroup;
        @BindView(R.id.opus_title)
        TextView opusTitle;
        @BindView(R.id.opus_play_text)
        TextView opusPlayText;
        @BindView(R.id.opus_like_text)
        TextView opusLikeText;

        Context mContext;

        public VideoInfoItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills the @BindView fields through the generated ViewBinding; onSetData writes to
            // these fields.
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            int screenWidth = ScreenUtils.getScreenWidth();
            int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.padding_normal);
            int paddingMiddle = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
            // Fits two and a half cards into the screen after one normal padding and two small
            // ones. For example, a 1080 px screen with 48 px and 24 px paddings gives (1080 - 48 -
            // 48) / 2.5 = 393.6, truncated to 393 px.
            int width = (int) (((screenWidth - paddingLeft - paddingMiddle * 2) * 1f) / 2.5);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            getItemView().setLayoutParams(params);
        }

        @Override
        protected void onSetData(int i, final MusicInfo bean) {
            // A null bean skips all binding, including the click listener.
            if (null != bean) {
                // Uses the small cover, falling back to cover_pic when small_cover_pic is null or
                // empty.
                String coverPic = !TextUtils.isEmpty(bean.small_cover_pic) ?
                        bean.small_cover_pic : bean.cover_pic;
                GlideUtils.displayHttpImg(mContext, coverPic, R.drawable.shape_round_corner, opusImageview);
                opusTitle.setText(bean.title);
                opusPlayText.setText(bean.play_num);
                opusLikeText.setText(bean.like_num);

                // The listener is replaced on every bind, so a recycled card plays the bean it
                // currently shows.
                getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Casts the stored context to FragmentActivity, so the list must be hosted
                        // by one, or the tap throws ClassCastException.
                        MusicClickManager.addCurrentPlay((FragmentActivity) mContext, bean);
                    }
                });
            }

        }


    }
}

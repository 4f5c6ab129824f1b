/*
 * Supplies the card for a single VideoBean in an assembly RecyclerView adapter. isTarget claims
 * VideoBean items and createAssemblyItem inflates the card. Each VideoInfoItem binds its views,
 * sizes itself to a fraction of the screen width, and fills in the cover, title and counts.
 * Tapping a card registers a callback on the hosting BaseActivity and then opens the video detail
 * screen, so counts changed there are written back into the bean and the card.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.OnAlbumDetailCallbackListener;
import com.app.arche.net.bean.VideoBean;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.VideoDetailActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ItemVideoFactory extends AssemblyRecyclerItemFactory<ItemVideoFactory.VideoInfoItem> {

    @Override
    public boolean isTarget(Object data) {
        // Null and every other type return false, which leaves them to the adapter's other
        // factories.
        return data instanceof VideoBean;
    }

    @Override
    public VideoInfoItem createAssemblyItem(ViewGroup parent) {
        return new VideoInfoItem(R.layout.item_video_layout, parent);
    }

    public class VideoInfoItem extends AssemblyRecyclerItem<VideoBean> {

        Context mContext;

        @BindView(R.id.video_imageview)
        RoundedImageView mImageView;

        @BindView(R.id.video_item_title)
        TextView mContentText;

        @BindView(R.id.video_item_comments)
        TextView mCommentsText;

        @BindView(R.id.video_item_like)
        TextView mLikeText;

        public VideoInfoItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            // onSetData reads mContext later to load the image and launch the detail screen, so
            // this method must run before any bind.
            mContext = context;
            int screentWidth = ScreenUtils.getScreenWidth();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_large);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
            // Subtracts one large margin and two small paddings from the screen width and divides
            // by 2.2, so about 2.2 cards fit across. For example, 1080 - 48 - 2*12 = 1008, and
            // 1008 / 2.2 = 458.18, which truncates to 458 px.
            int width = (int) (((screentWidth - margin - padding * 2) * 1.0) / 2.2);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            getItemView().setLayoutParams(layoutParams);
        }

        @Override
        protected void onSetData(int position, VideoBean data) {
            // With null data the card keeps whatever it showed before.
            if (data != null) {
                if (!TextUtils.isEmpty(data.coverpic)) {
                    GlideUtils.displayHttpImg(mContext, data.coverpic, R.mipmap.cover_video, mImageView);
                } else {
                    mImageView.setImageResource(R.mipmap.cover_video);
                }
                mContentText.setText(data.title);
                mCommentsText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_comment, 0, 0, 0);
                // A missing count shows as "0" rather than as empty text.
                mCommentsText.setText(data.commitnum == null ? "0" : data.commitnum);
                mLikeText.setText(data.likenum == null ? "0" : data.likenum);
                // The listener is stored before launch so that it is in place when the detail
                // screen reports back. mContext must be a BaseActivity, or the cast throws
                // ClassCastException.
                getItemView().setOnClickListener(view -> {
                    ((BaseActivity)mContext).mAlbumDetailListener = new OnAlbumDetailCallbackListener() {
                        @Override
                        public void OnAlbumDetailCallback(String commitNum, int like) {
                            // Writing into the bean keeps the new counts when the card is bound
                            // again from the same data.
                            data.commitnum = commitNum;
                            data.likenum = String.valueOf(like);
                            mCommentsText.setText(data.commitnum == null ? "0" : data.commitnum);
                            mLikeText.setText(data.likenum == null ? "0" : data.likenum); // 更新列表状态；
                        }
                    };

                    VideoDetailActivity.launch((BaseActivity)mContext, data);
                });
            }
        }
    }
}

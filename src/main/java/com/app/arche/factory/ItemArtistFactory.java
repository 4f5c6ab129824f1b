/*
 * Renders MusicAuthorBean cards for a horizontal row. onConfigViews fixes each card's width from
 * the screen width once per view. onSetData picks the avatar and display name from the bean and
 * sets the tap action. The name prefers authorInfo's nickname, then its uname, and uses the bean's
 * plain author string when there is no authorInfo.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.arche.net.bean.MusicAuthorBean;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * Artist cards of the find page's artist row: round avatar and name; a tap opens the artist's
 * page. ArtistItemFactory is the grid version of the artist list screen.
 */
public class ItemArtistFactory extends AssemblyRecyclerItemFactory<ItemArtistFactory.ArtistInfoItem> {

    @Override
    public boolean isTarget(Object o) {
        return o instanceof MusicAuthorBean;
    }

    @Override
    public ArtistInfoItem createAssemblyItem(ViewGroup parent) {
        return new ArtistInfoItem(R.layout.item_artist_layout, parent);
    }

    public class ArtistInfoItem extends AssemblyRecyclerItem<MusicAuthorBean> {
        ImageView mImageView;
        TextView mName;
        Context mContext;

        public ArtistInfoItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            mImageView = (ImageView) getItemView().findViewById(R.id.artist_imageview);
            mName = (TextView) getItemView().findViewById(R.id.artist_name);
        }

        @Override
        protected void onConfigViews(Context context) {
            // The context is kept for image loading and for launching the artist page from the
            // click.
            mContext = context;
            int screenWidth = ScreenUtils.getScreenWidth();
            int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.padding_normal);
            int paddingMiddle = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
            // Three and a half cards per screen width.
            int width = (int) ((screenWidth - paddingLeft - paddingMiddle * 3) * 1f / 3.5);
            // Width example: a 1080 px screen with 48 px left padding and 24 px gaps gives (1080 -
            // 48 - 72) / 3.5 = 274 px; the height wraps the content.
            getItemView().setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onSetData(int i, MusicAuthorBean bean) {
            // A null bean returns early and leaves the card showing whatever it was last bound to.
            if (bean == null) {
                return;
            }
            String userName;
            String head = "";
            if (bean.authorInfo != null) {
                head = bean.authorInfo.headimgurl;
                userName = !TextUtils.isEmpty(bean.authorInfo.nickname) ? bean.authorInfo.nickname : bean.authorInfo.uname;
            } else {
                userName = bean.author;
            }
            GlideUtils.displayCircleImg(mContext, head, R.mipmap.cover_avator, mImageView);
            mName.setText(userName);
            // The listener is set on every bind, replacing the previous one, so a recycled card
            // opens the artist now bound; without authorInfo a tap does nothing.
            getItemView().setOnClickListener(v -> {
                if (bean.authorInfo != null) {
                    UserPageActivity.launch(mContext, bean.authorInfo);
                }
            });
        }
    }
}

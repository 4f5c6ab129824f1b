/*
 * Supplies a recycler list with half-width cards for MusicAuthorBean entries. isTarget picks the
 * beans this factory handles, and createAssemblyItem inflates the card layout for them. Each item
 * binds its views, sizes itself, then fills in the avatar, blurred background, name, fan count and
 * score from the bean. Tapping a card opens the user page for the bean's authorInfo. onSetData
 * relies on mContext, which only onConfigViews sets, so configuration must happen before any data
 * is bound.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.net.bean.MusicAuthorBean;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ArtistItemFactory extends AssemblyRecyclerItemFactory<ArtistItemFactory.MusicAuthorItem> {

    @Override
    public boolean isTarget(Object o) {
        // Null never matches, because instanceof is false for null.
        return o instanceof MusicAuthorBean;
    }

    @Override
    public MusicAuthorItem createAssemblyItem(ViewGroup viewGroup) {
        return new MusicAuthorItem(R.layout.item_artist2_layout, viewGroup);
    }

    public class MusicAuthorItem extends AssemblyRecyclerItem<MusicAuthorBean> {

        /**
         * Set in onConfigViews and reused by onSetData for dimensions, image loading and the click
         * handler.
         */
        Context mContext;

        @BindView(R.id.artist_bg_image)
        ImageView artistBgImage;
        @BindView(R.id.artist_fore_image)
        ImageView artistForeImage;
        @BindView(R.id.artist_name)
        TextView artistName;
        @BindView(R.id.follow_user_fans)
        TextView followUserFans;
        @BindView(R.id.follow_user_vagours)
        TextView followUserVagours;


        public MusicAuthorItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            // Fills the @BindView fields through the generated binding. They stay null until this
            // runs.
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {

            mContext = context;

            int screenWidth = ScreenUtils.getScreenWidth();
            int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_large);
            // Two columns share the width left after three margins: left, middle and right. For
            // example, a 1080 px screen with 48 px margins gives (1080 - 144) / 2 = 468 px, and
            // any fraction is truncated.
            int itemWidth = (int) ((screenWidth - (margin * 3)) * 1f/2);
            // Only the width is fixed, so both columns match while the height follows the content.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            getItemView().setLayoutParams(layoutParams);
        }

        @Override
        protected void onSetData(int i, MusicAuthorBean musicAuthorBean) {

            // A null bean leaves the views with whatever content they already showed.
            if (musicAuthorBean == null) {
                return;
            }

            // The URL is null when authorInfo is missing. Both image calls pass a placeholder
            // resource along with it.
            String headUrl = musicAuthorBean.authorInfo != null ? musicAuthorBean.authorInfo.headimgurl : null;
            GlideUtils.displayCircleImg(mContext, headUrl,
                    R.mipmap.cover_avator, artistForeImage);

            int radius = mContext.getResources().getDimensionPixelSize(R.dimen.round_corner_radius);
            GlideUtils.displayRoundCornerBlurImg(mContext, headUrl,
                    R.mipmap.cover_music_l, artistBgImage, radius);

            // The name comes from a non-empty nickname, otherwise from uname even if that is
            // empty. The flat author field is used only when authorInfo is absent.
            String userName = null;
            if(musicAuthorBean.authorInfo != null) {
                if(!TextUtils.isEmpty(musicAuthorBean.authorInfo.nickname)) {
                    userName = musicAuthorBean.authorInfo.nickname;
                }else {
                    userName = musicAuthorBean.authorInfo.uname;
                }
            }else {
                userName = musicAuthorBean.author;
            }
            artistName.setText(userName);

            if (musicAuthorBean.authorInfo != null) {
                followUserFans.setText(musicAuthorBean.authorInfo.fansnum);
                followUserVagours.setText(musicAuthorBean.authorInfo.userscore);
            } else {
                // Set explicitly so that a reused card does not keep counts from an earlier
                // author.
                followUserFans.setText("");
                followUserVagours.setText("");
            }

            // The listener captures this bean and is replaced on every bind. authorInfo is passed
            // as it is, even when null.
            getItemView().setOnClickListener(view -> UserPageActivity.launch(mContext, musicAuthorBean.authorInfo));
        }
    }
}

/*
 * Adapter item factory that renders AlbumBean items as rows with cover, title, comment count and
 * like count. Binding a row fills these views and installs an AlbumClickListener. A click
 * registers a callback on the hosting BaseActivity and then opens AlbumDetailActivity. When that
 * callback is invoked, it writes the counts it receives into both the bean and the row.
 */
package com.app.arche.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.OnAlbumDetailCallbackListener;
import com.app.arche.net.bean.AlbumBean;
import com.app.arche.ui.AlbumDetailActivity;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.GlideUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class FindAlbumItemFactory extends AssemblyRecyclerItemFactory<FindAlbumItemFactory.JournalItem> {

    public class JournalItem extends AssemblyRecyclerItem<AlbumBean> {

        @BindView(R.id.journal_item_comments)
        TextView mCommentsText;

        @BindView(R.id.journal_item_title)
        TextView mContentText;
        Context mContext;

        @BindView(R.id.journal_imageview)
        RoundedImageView mImageView;

        @BindView(R.id.journal_item_like)
        TextView mLikeText;

        public JournalItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            this.mContext = context;
            getItemView().setBackgroundResource(R.color.common_bg);
        }

        @Override
        protected void onSetData(int i, AlbumBean albumBean) {
            // A null bean leaves the row untouched, including any click listener from an earlier
            // bind of this recycled view.
            if (albumBean != null) {
                // An empty or null cover URL shows cover_album directly. Otherwise cover_album is
                // passed to GlideUtils.displayHttpImg together with the URL.
                if (TextUtils.isEmpty(albumBean.cover_pic)) {
                    this.mImageView.setImageResource(R.mipmap.cover_album);
                } else {
                    GlideUtils.displayHttpImg(this.mContext, albumBean.cover_pic, R.mipmap.cover_album, this.mImageView);
                }
                this.mContentText.setText(albumBean.title);
                // comment_num is a String and shows "0" when null. like_num is joined with an
                // empty string to make text, so 12 becomes "12".
                this.mCommentsText.setText(albumBean.comment_num == null ? "0" : albumBean.comment_num);
                this.mLikeText.setText(albumBean.like_num + "");
                getItemView().setOnClickListener(AlbumClickListener.create(this, albumBean));
            }
        }

        final void onAlbumClick(AlbumBean albumBean, View view) {
            // mContext must be a BaseActivity, otherwise the cast throws ClassCastException.
            BaseActivity baseActivity = (BaseActivity) this.mContext;
            // The activity holds one callback, so each click replaces the one set by any earlier
            // click. It is set before the launch so it is already in place when the detail screen
            // opens.
            baseActivity.mAlbumDetailListener = new OnAlbumDetailCallbackListener() {
                @Override
                public void OnAlbumDetailCallback(String comment_num, int like_num) {
                    // Writing into the bean keeps the new counts when the row is rebound after
                    // scrolling.
                    albumBean.comment_num = comment_num;
                    albumBean.like_num = like_num;
                    JournalItem.this.mCommentsText.setText(albumBean.comment_num == null ? "0" : albumBean.comment_num);
                    JournalItem.this.mLikeText.setText(albumBean.like_num + "");
                }
            };
            AlbumDetailActivity.launch((BaseActivity) this.mContext, albumBean);
        }
    }

    @Override
    public boolean isTarget(Object itemObject) {
        return itemObject instanceof AlbumBean;
    }

    @Override
    public JournalItem createAssemblyItem(ViewGroup parent) {
        return new JournalItem(R.layout.find_journal_item_layout, parent);
    }
}

/*
 * Turns each MusicInfo in a recycler list into a row showing a cover image, title and author name.
 * The adapter asks isTarget whether this factory handles an item and calls createAssemblyItem to
 * inflate a row. The row then binds its views in onFindViews, keeps the context in onConfigViews,
 * and fills the views in onSetData for each item it shows. Tapping the author opens that user's
 * page, then closes the dialog passed to the constructor if there is one.
 */
package com.app.arche.factory;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.DialogHelper;
import com.app.arche.db.MusicInfo;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.util.GlideUtils;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class MenuMusicFactory extends AssemblyRecyclerItemFactory<MenuMusicFactory.MusicItem>{

    public DialogHelper.OnItemClickListener listener;
    /**
     * The dialog hosting the list. It may be null, and then an author tap only opens the user
     * page.
     */
    private Dialog mSheet;

    public MenuMusicFactory(Dialog dialog, DialogHelper.OnItemClickListener listener) {
        this.listener = listener;
        this.mSheet = dialog;
    }

    @Override
    public boolean isTarget(Object o) {
        // This factory claims any MusicInfo and nothing else; other objects are left to other
        // factories in the same adapter.
        return o instanceof MusicInfo;
    }

    @Override
    public MusicItem createAssemblyItem(ViewGroup parent) {
        return new MusicItem(R.layout.menu_list_music, parent);
    }


    public class MusicItem extends AssemblyRecyclerItem<MusicInfo>{

        Context mContext;

        @BindView(R.id.menu_music_image)
        ImageView menuMusicImage;
        @BindView(R.id.menu_music_name)
        TextView menuMusicName;
        @BindView(R.id.menu_music_author)
        TextView menuMusicAuthor;
        @BindView(R.id.rmd_item_group)
        LinearLayout rmdItemGroup;

        public MusicItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            // Kept for image loading and for launching the user page, both of which happen after
            // this call.
            this.mContext = context;
        }

        @Override
        protected void onSetData(int index, MusicInfo info) {

            // Prefers the small cover. The full cover is used whenever the small one is null or
            // empty, because TextUtils.isEmpty treats both the same.
            String url = "";
            if (!TextUtils.isEmpty(info.small_cover_pic)) {
                url = info.small_cover_pic;
            } else {
                url = info.cover_pic;
            }
            GlideUtils.displayHttpImg(mContext, url, R.drawable.color_image_bg, menuMusicImage);
            menuMusicName.setText(info.title);
            menuMusicAuthor.setText(info.uname);
            // The listener is replaced on every bind, so a recycled row opens the user of the item
            // it now shows. create_uid is read when the tap happens, not when the row is bound.
            menuMusicAuthor.setOnClickListener(view->{
                String uid = info.create_uid;
                UserPageActivity.launch(mContext, uid);
                // The dismissal comes after the launch and is skipped when no dialog was given.
                if (mSheet != null) {
                    mSheet.dismiss();
                }
            });
        }
    }
}

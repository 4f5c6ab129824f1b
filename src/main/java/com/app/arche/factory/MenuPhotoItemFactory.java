/*
 * Renders PhotoInfo tiles in a horizontal strip owned by a MenuHeadFactory.HeadItem. onConfigViews
 * sizes each tile once per view. onSetData loads the photo and draws the selection radio from
 * isSelect. The tile's click first reports the photo; then, for types 0 and 2, it asks the head's
 * adapter to rebind every tile.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.arche.control.DialogHelper;
import com.app.arche.model.PhotoInfo;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.view.DynamicHeightRelativeLayout;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * Photo tiles of MenuHeadFactory's strip (captured frames, local photos or server posters), sized
 * like the camera tile. A tap reports the photo to the listener, which marks it chosen; in the
 * cover choosers (types 0 and 2) the strip is redrawn so the mark moves to it.
 */
public class MenuPhotoItemFactory extends AssemblyRecyclerItemFactory<MenuPhotoItemFactory.PhotoItem> {
    private MenuHeadFactory.HeadItem mHead;
    private int mType;
    private DialogHelper.OnItemClickListener mListener;

    public MenuPhotoItemFactory(MenuHeadFactory.HeadItem head, int type, DialogHelper.OnItemClickListener listener) {
        // The head is kept only for its adapter, which the click redraws; type decides whether
        // that redraw happens.
        mHead = head;
        mType = type;
        mListener = listener;
    }

    @Override
    public boolean isTarget(Object o) {
        return o instanceof PhotoInfo;
    }

    @Override
    public PhotoItem createAssemblyItem(ViewGroup parent) {
        return new PhotoItem(R.layout.menu_list_photo_item, parent);
    }

    public class PhotoItem extends AssemblyRecyclerItem<PhotoInfo> {
        Context mContext;
        DynamicHeightRelativeLayout mGroup;
        ImageView mImage;
        ImageView mSelect;

        public PhotoItem(int itemLayoutRes, ViewGroup parent) {
            super(itemLayoutRes, parent);
        }

        @Override
        protected void onFindViews() {
            mGroup = (DynamicHeightRelativeLayout) getItemView().findViewById(R.id.menu_photo_group);
            mImage = (ImageView) getItemView().findViewById(R.id.menu_photo_image);
            mSelect = (ImageView) getItemView().findViewById(R.id.menu_photo_select);
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            int screenWidth = ScreenUtils.getScreenWidth();
            int left = context.getResources().getDimensionPixelSize(R.dimen.margin_big);
            int middle = context.getResources().getDimensionPixelSize(R.dimen.margin_normal);
            // Example: a 1080 px screen with 48 px left margin and 32 px gaps gives (1080 - 48 -
            // 96) / 3.2 = 292 px per tile.
            int width = (int) ((screenWidth - left - middle * 3) * 1.0f / 3.2f);
            mGroup.setLayoutParams(new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onSetData(final int position, final PhotoInfo photoInfo) {
            GlideUtils.displayImg(mContext, photoInfo.getPhotoPath(), R.drawable.color_image_bg, mImage);
            // The radio is chosen from isSelect on every bind, so it changes only when the tile is
            // bound again.
            mSelect.setImageResource(photoInfo.isSelect ? R.mipmap.ic_pay_radio_s : R.mipmap.ic_pay_radio);
            mGroup.setOnClickListener(view -> {
                if (mListener != null) {
                    // The position travels as the second argument of onHeadClick.
                    mListener.onHeadClick(photoInfo, position);
                }
                // The listener runs before the redraw, so the rebind reads the selection it has
                // just set; other types skip the redraw, as does a head whose adapter is still
                // null.
                if ((mType == 0 || mType == 2) && mHead.mAdapter != null) {
                    mHead.mAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}

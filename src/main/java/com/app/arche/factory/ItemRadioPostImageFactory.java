/*
 * Shows image URLs as tappable thumbnails and reports each tap to a listener supplied by the
 * caller. The factory claims every String in the adapter's data and inflates item_radio_post_img.
 * The item loads the URL into the layout's first child and forwards clicks with the adapter
 * position and the URL.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.util.GlideUtils;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ItemRadioPostImageFactory extends AssemblyRecyclerItemFactory<ItemRadioPostImageFactory.PostImageItem>{

    public BaseOnItemSelectedListener mListener;
    public ItemRadioPostImageFactory(BaseOnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof String;
    }

    @Override
    public PostImageItem createAssemblyItem(ViewGroup viewGroup) {
        return new PostImageItem(R.layout.item_radio_post_img, viewGroup);
    }


    public class PostImageItem extends AssemblyRecyclerItem<String> {

        private ImageView mPostImg;

        public PostImageItem(int layoutResId, ViewGroup parent) {
            super(layoutResId,parent);
            // The height is set to the parent's current height so each image fills the strip;
            // getHeight is 0 if the parent has not been laid out yet.
            RecyclerView.LayoutParams lp  = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, parent.getHeight());
            getItemView().setLayoutParams(lp);
        }

        /**
         * This constructor takes a ready view and skips the height setup done by the other
         * constructor.
         */
        public PostImageItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void onFindViews() {
            // The first child of the inflated root is taken as the ImageView, so the layout must
            // place it at index 0.
            mPostImg = (ImageView) ((ViewGroup)getItemView()).getChildAt(0);
        }

        @Override
        protected void onConfigViews(Context context) {
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so the constructor must receive
                    // a non-null one for clicks to work.
                    mListener.onSelected(getItemView(), getAdapterPosition(), getData());
                }
            });

        }

        @Override
        protected void onSetData(int i, String imageUrl) {
            // The URL goes to GlideUtils with cover_music_l as the placeholder resource.
            GlideUtils.displayHttpImg(getItemView().getContext(), imageUrl, R.mipmap.cover_music_l, mPostImg);
        }
    }
}

/*
 * Lists lyric rows where every row except the first has a selection image, and reports taps on
 * those rows to a listener supplied by the caller. The factory claims LrcRow items and inflates
 * item_radio_post_lrc. The item treats adapter position 0 as a title row: it hides that row's
 * image and ignores its clicks. The image's selected state copies the row's isSelected field at
 * bind time, so a change appears only after the row is bound again.
 */
package com.app.arche.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.widget.lrc.LrcRow;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ItemRadioPostLrcFactory extends AssemblyRecyclerItemFactory<ItemRadioPostLrcFactory.PostLrcItem>{


    private BaseOnItemSelectedListener mListener;
    public ItemRadioPostLrcFactory(BaseOnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof LrcRow;
    }

    @Override
    public PostLrcItem createAssemblyItem(ViewGroup viewGroup) {
        return new PostLrcItem(R.layout.item_radio_post_lrc, viewGroup);
    }

    public class PostLrcItem extends AssemblyRecyclerItem<LrcRow> {

        @BindView(R.id.radio_lrc_img)
        ImageView mRadioLrcImg;
        @BindView(R.id.radio_lrc)
        TextView mRadioLrc;

        public PostLrcItem(int layoutResId, ViewGroup parent) {
            super(layoutResId, parent);
        }

        public PostLrcItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the title row is ignored, and the listener is never called for it.
                    if (!isTitle()) {
                        // The image view, not the whole row, is passed to the listener as the
                        // selected view.
                        mListener.onSelected(mRadioLrcImg, getAdapterPosition(), getData());
                    }
                }
            });
        }

        @Override
        protected void onSetData(int i, LrcRow lrcRow) {
            // Visibility is set both ways because a recycled view may last have shown either a
            // title row or a normal row.
            mRadioLrcImg.setVisibility(isTitle() ?  View.GONE : View.VISIBLE);
            mRadioLrc.setText(lrcRow.getContent());
            mRadioLrcImg.setSelected(lrcRow.isSelected);
        }

        private boolean isTitle() {
            // The position is read from the adapter at call time, so a row counts as the title
            // only while it sits at index 0.
            return getAdapterPosition() == 0;
        }
    }
}

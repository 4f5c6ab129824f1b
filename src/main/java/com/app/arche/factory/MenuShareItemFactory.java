/*
 * Builds the cells of a share menu in a recycler list, where each item is an Integer naming a
 * share action. The integer indexes two parallel arrays, one of label strings and one of icons. So
 * the MENU_SHARE constants, both arrays and the items given to the adapter must agree in order and
 * range. onConfigViews sizes each cell from the shorter screen side, and a tap reports the action
 * number to the listener passed to the constructor.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.DialogHelper;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class MenuShareItemFactory extends AssemblyRecyclerItemFactory<MenuShareItemFactory.VideoInfoItem>{

    /**
     * The values 0 to 6 are positions in shareTextResId and shareImageResId. For example,
     * MENU_SHARE_QQ (2) selects the third label and the third icon.
     */
    public static final int MENU_SHARE_WEICHAT   = 0;
    public static final int MENU_SHARE_FRIEND   = 1;
    public static final int MENU_SHARE_QQ = 2;
    public static final int MENU_SHARE_WEIBO = 3;
    public static final int MENU_SHARE_QZONE = 4;
    public static final int MENU_SHARE_COPY = 5;
    public static final int MENU_SHARE_SAVE = 6;

    /**
     * Holds the label for each action, in the order of the constants above. A new action needs an
     * entry here and one in shareImageResId at the same position.
     */
    public static final int[] shareTextResId = new int[] {
            R.string.menu_share_weixin,
            R.string.menu_share_weixin_circle,
            R.string.menu_share_qq,
            R.string.menu_share_weibo,
            R.string.menu_share_qzone,
            R.string.menu_share_copy,
            R.string.menu_share_save
    };

    public static final int[] shareImageResId = new int[] {
            R.mipmap.ic_share_weichat,
            R.mipmap.ic_share_friends,
            R.mipmap.ic_share_qq,
            R.mipmap.ic_share_weibo,
            R.mipmap.ic_share_qzone,
            R.mipmap.ic_share_copy,
            R.mipmap.ic_share_save
    };

    /**
     * May be null, and then taps are ignored.
     */
    DialogHelper.OnItemClickListener mListener;

    public MenuShareItemFactory(DialogHelper.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isTarget(Object o) {
        // Any Integer is claimed, so no other factory in the same adapter can handle Integer
        // items.
        return o instanceof Integer;
    }

    @Override
    public VideoInfoItem createAssemblyItem(ViewGroup parent) {
        return new VideoInfoItem(R.layout.menu_list_head_item, parent);
    }

    public class  VideoInfoItem extends AssemblyRecyclerItem<Integer>{

        @BindView(R.id.menu_share_imageview)
        ImageView mShareIcon;
        @BindView(R.id.menu_share_textview)
        TextView mShareText;

        Context mContext;

        public VideoInfoItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;

            int width = ScreenUtils.getScreenWidth();
            int height = ScreenUtils.getScreenHeight();
            int pad = (int)ScreenUtils.dpToPx(10);
            // Using the shorter side gives the cell the same width in portrait and landscape.
            int side = width < height ? width : height;
            // Dividing the padded width by 5.2 makes 5.2 cells span it. For example, side 1080 and
            // pad 30 give (1080 - 60) / 5.2 = 196.15, which is truncated to 196 px.
            int tempWidth = (int) ((side - 2*pad) * 1./5.2);
            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(tempWidth, RecyclerView.LayoutParams.WRAP_CONTENT);
            getItemView().setLayoutParams(param);
        }

        @Override
        protected void onSetData(int index, Integer index2) {
            // index2 is the action number, not the adapter position. A value outside 0 to 6 throws
            // ArrayIndexOutOfBoundsException.
            mShareText.setText(mContext.getResources().getString(shareTextResId[index2]));
            mShareIcon.setImageResource(shareImageResId[index2]);

            getItemView().setOnClickListener(view->{
                if (mListener != null) {
                    // Passes null first and the action number second, so the listener tells
                    // actions apart only by that number.
                    mListener.onHeadClick(null, index2);
                }
            });
        }
    }
}

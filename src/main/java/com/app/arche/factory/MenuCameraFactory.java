/*
 * Supplies the camera tile that can open a horizontal strip. Boolean entries match this factory,
 * and each tile is sized so that about 3.2 tiles fill the screen width. A tap reports the entry
 * and its position to the shared click listener through onHeadClick.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.DialogHelper;
import com.app.arche.util.ScreenUtils;
import com.app.arche.view.DynamicHeightRelativeLayout;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class MenuCameraFactory extends AssemblyRecyclerItemFactory<MenuCameraFactory.VideoInfoItem> {

    /**
     * Passed down from the head item; it may be null, in which case taps do nothing.
     */
    public DialogHelper.OnItemClickListener listener;

    public MenuCameraFactory(DialogHelper.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isTarget(Object itemObjetct) {
        // The head item puts a single true into its list for types 0 to 2, and this test picks
        // that entry up.
        return itemObjetct instanceof Boolean;
    }

    @Override
    public VideoInfoItem createAssemblyItem(ViewGroup parent) {
        return new VideoInfoItem(R.layout.menu_list_camera_item, parent);
    }

    public class VideoInfoItem extends AssemblyRecyclerItem<Boolean> {
        Context mContext;
        @BindView(R.id.menu_camera_icon)
        ImageView menuCameraIcon;
        @BindView(R.id.menu_camera_group)
        DynamicHeightRelativeLayout menuCameraGroup;

        public VideoInfoItem(int itemLayoutRes, ViewGroup parent) {
            super(itemLayoutRes, parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            this.mContext = context;
            int screenWidth = ScreenUtils.getScreenWidth();
            int left = context.getResources().getDimensionPixelSize(R.dimen.margin_big);
            int middle = context.getResources().getDimensionPixelSize(R.dimen.margin_normal);
            // The width leaves room for one big margin and three normal gaps, then divides by 3.2
            // so part of a fourth tile shows. For example, a 1080 px screen with margins of 48 and
            // 24 px gives (1080-48-72)/3.2 = 300 px.
            int width = (int) ((screenWidth - left - middle * 3) * 1.0f / 3.2f);

            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    width, RecyclerView.LayoutParams.WRAP_CONTENT);
            menuCameraGroup.setLayoutParams(params);
        }

        @Override
        protected void onSetData(final int position, final Boolean itemObjetct) {
            // The click handler is rebound each time data is set, so it always carries the current
            // position.
            menuCameraGroup.setOnClickListener(view -> {
                if (null != listener) {
                    listener.onHeadClick(itemObjetct, position);
                }
            });
        }
    }
}

/*
 * Shows the users of an award list as a row of small circular avatars, at most eight, and each
 * avatar opens that user's page when tapped. Item views are plain ImageViews built in code at 26dp
 * square instead of being inflated from a layout. Each bind loads the user's head image URL into
 * its view.
 */
package com.app.arche.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.arche.net.bean.MusicAwardBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.ui.UserPageActivity;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

import java.util.List;

public class MusicGivenUserAdapter extends BaseRvAdapter {

    private Activity  mActivity;
    private List<MusicAwardBean.AwardUser> list;

    public MusicGivenUserAdapter(Activity activity, List<MusicAwardBean.AwardUser> list) {
        mActivity = activity;
        this.list = list;
    }

    /**
     * Replaces the list reference and rebinds all rows; the eight-item cap applies to the new list
     * as well.
     */
    public void setList(List<MusicAwardBean.AwardUser> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        // 26dp converted to pixels serves as both width and height.
        int size = ScreenUtils.dpToPxInt(26.0F);
        ImageView imageView = new ImageView(mActivity);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        imageView.setLayoutParams(params);
        return new ItemViewHolder(imageView);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindItem(position);
    }

    @Override
    protected int getItemCountNum() {
        // Capped at eight: 12 users gives 8, 5 gives 5, and a null list gives 0, so only the first
        // eight entries are ever bound.
        int size = 0;
        if (list != null) {
            if (list.size() > 8) {
                size = 8;
            } else {
                size = list.size();
            }
        }
        return size;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView mItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mItemView = (ImageView) itemView;
        }

        public void bindItem(int position) {
            UserBean userBean = list.get(position).userBean;
            GlideUtils.displayCircleImg(mActivity, userBean.headimgurl, R.mipmap.cover_avator_gray, mItemView);
            // The listener is reset on every bind, so a recycled view opens the user it currently
            // shows.
            mItemView.setOnClickListener(view -> UserPageActivity.launch(mActivity, userBean));
        }
    }
}

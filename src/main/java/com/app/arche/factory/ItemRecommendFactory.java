/*
 * Shows recommended MusicBean entries as cover cards sized to fit two and a half per screen width.
 * Tapping a card queues every loaded track that has music info and plays the tapped one. The
 * factory claims MusicBean items and inflates item_recommend_layout. The item binds its views with
 * ButterKnife and keeps the context while sizing the card. It fills the cover, title and author
 * from the bean's nested musicInfo when present, and otherwise from the bean itself. The click
 * handler rebuilds the play list from the adapter's current data on every tap.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.MusicClickManager;
import com.app.arche.db.MusicInfo;
import com.app.arche.net.bean.MusicBean;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.ScreenUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * 音乐推荐
 */
public class ItemRecommendFactory extends AssemblyRecyclerItemFactory<ItemRecommendFactory.RecommendInfoItem>{



    @Override
    public boolean isTarget(Object data) {
        return  data instanceof MusicBean ;
    }

    @Override
    public RecommendInfoItem createAssemblyItem(ViewGroup parent) {
        return new RecommendInfoItem(R.layout.item_recommend_layout,parent);
    }


    public class RecommendInfoItem extends AssemblyRecyclerItem<MusicBean > {

        @BindView(R.id.recommend_imageview)
        RoundedImageView mImageView;
        @BindView(R.id.item_title)
        TextView mContent;
        @BindView(R.id.item_author)
        TextView mAuthor;

        Context mContext;

        public RecommendInfoItem(int layoutResId,ViewGroup parent) {
            super(layoutResId,parent);
        }

        @Override
        protected void onFindViews() {
            ButterKnife.bind(this,getItemView());
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
            int screenWidth = ScreenUtils.getScreenWidth();
            int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.padding_normal);
            int paddingMiddle = context.getResources().getDimensionPixelSize(R.dimen.padding_small);
            // For example, a 720 px screen with 32 px and 16 px paddings gives (720 - 32 - 32) /
            // 2.5 = 262.4, truncated to 262 px.
            int  width = (int) (((screenWidth -paddingLeft - paddingMiddle *2) *1f)/2.5);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            getItemView().setLayoutParams(params);
        }

        @Override
        protected void onSetData(int i, final MusicBean bean) {
            if (null != bean) {
                String coverPic = "";

                // The cover comes only from musicInfo, preferring small_cover_pic and falling back
                // to cover_pic when that is empty.
                if (bean.musicInfo != null) {
                    coverPic = !TextUtils.isEmpty(bean.musicInfo.small_cover_pic) ?
                            bean.musicInfo.small_cover_pic : bean.musicInfo.cover_pic;
                }
                GlideUtils.displayHttpImg(mContext,coverPic,R.mipmap.cover_music,mImageView);

                String author;
                String title;
                // When musicInfo exists, its uname is used as the author and its title as the
                // title; otherwise the bean's own author and title fields are used.
                if (bean.musicInfo != null) {
                    author = bean.musicInfo.uname;
                    title =bean.musicInfo.title;
                } else {
                    author =bean.author;
                    title = bean.title;
                }
                mContent.setText(title);
                mAuthor.setText(author);

                getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On each tap, walks the adapter's whole data list and keeps the musicInfo
                        // of every MusicBean that has one; other types and beans without musicInfo
                        // are skipped. For example, [bean A with info, a header object, bean B
                        // without info] yields [A.info].
                        List datas = getAdapter().getDataList();
                        ArrayList<MusicInfo> addDatas = new ArrayList<>();
                        if (datas != null && !datas.isEmpty()) {
                            for (Object object : datas) {
                                if (object instanceof  MusicBean) {
                                    if (((MusicBean) object).musicInfo != null) {
                                        addDatas.add(((MusicBean) object).musicInfo);
                                    }
                                }
                            }
                        }

                        // Nothing is queued when no bean has musicInfo. If only the tapped bean
                        // lacks it, the list is still sent, with null as the tapped track. The
                        // stored context must be a FragmentActivity for the cast to succeed.
                        if (!addDatas.isEmpty()) {
                            MusicClickManager.addOrderList((FragmentActivity) mContext, addDatas, bean.musicInfo, true);
                        }
                    }
                });

            }

        }


    }
}

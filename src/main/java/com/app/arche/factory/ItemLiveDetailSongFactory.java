/*
 * Supplies song rows for a live's song list. onSetData writes the order number and title of each
 * LiveSong. A click listener set once per view in onConfigViews forwards the row's view, its
 * adapter position and the currently bound song to the listener passed into the factory.
 */
package com.app.arche.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.net.bean.LiveSongListBean;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * Row of a live's song list: its order number and title. A tap hands the song to the listener,
 * which shows its lyrics.
 */
public class ItemLiveDetailSongFactory extends AssemblyRecyclerItemFactory<ItemLiveDetailSongFactory.SongItem> {
    private BaseOnItemSelectedListener<LiveSongListBean.LiveSong> mListener;

    public ItemLiveDetailSongFactory(BaseOnItemSelectedListener<LiveSongListBean.LiveSong> listener) {
        mListener = listener;
    }

    @Override
    public boolean isTarget(Object data) {
        return data instanceof LiveSongListBean.LiveSong;
    }

    @Override
    public SongItem createAssemblyItem(ViewGroup parent) {
        return new SongItem(R.layout.item_live_detail_song, parent);
    }

    public class SongItem extends AssemblyRecyclerItem<LiveSongListBean.LiveSong> {
        TextView mNum;
        TextView mTitle;

        public SongItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            mNum = (TextView) getItemView().findViewById(R.id.song_num);
            mTitle = (TextView) getItemView().findViewById(R.id.song_title);
        }

        @Override
        protected void onConfigViews(Context context) {
            // Reading getAdapterPosition and getData when the click happens, not when the view is
            // set up, keeps the report correct after the row is recycled for another song.
            getItemView().setOnClickListener(v -> mListener.onSelected(v, getAdapterPosition(), getData()));
        }

        @Override
        protected void onSetData(int position, LiveSongListBean.LiveSong song) {
            // Both fields are rewritten on every bind, so a recycled row never keeps the previous
            // song's text.
            mNum.setText(song.ordernum);
            mTitle.setText(song.title);
        }
    }
}

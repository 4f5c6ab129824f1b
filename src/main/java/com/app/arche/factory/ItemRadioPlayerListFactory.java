/*
 * Renders MediaSessionCompat.QueueItem rows. onConfigViews finds the hosting FragmentActivity once
 * per view. onSetData shows title and subtitle and marks the row from a boolean extra. It wires
 * both taps to the shared Player, passing that activity and the bound item.
 */
package com.app.arche.factory;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.arche.Player;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * A row of the play queue (PlayerListDialog): the playing song is marked, a tap plays the song,
 * the cross takes it off the queue.
 */
public class ItemRadioPlayerListFactory extends AssemblyRecyclerItemFactory<ItemRadioPlayerListFactory.PlayerListItem> {

    @Override
    public boolean isTarget(Object o) {
        return o instanceof MediaSessionCompat.QueueItem;
    }

    @Override
    public PlayerListItem createAssemblyItem(ViewGroup parent) {
        return new PlayerListItem(R.layout.item_radio_player_list, parent);
    }

    public class PlayerListItem extends AssemblyRecyclerItem<MediaSessionCompat.QueueItem> {
        TextView mTitleText;
        TextView mArtistText;
        View mDeleteBtn;
        FragmentActivity mActivity;

        public PlayerListItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            mTitleText = (TextView) getItemView().findViewById(R.id.player_list_title);
            mArtistText = (TextView) getItemView().findViewById(R.id.player_list_artist);
            mDeleteBtn = getItemView().findViewById(R.id.player_list_delete);
        }

        @Override
        protected void onConfigViews(Context context) {
            // the dialog's context wraps the activity
            while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // The loop stops at the first FragmentActivity or at a context that wraps nothing; the
            // cast needs an activity to be found somewhere in that chain.
            mActivity = (FragmentActivity) context;
        }

        @Override
        protected void onSetData(int position, final MediaSessionCompat.QueueItem item) {
            Bundle extras = item.getDescription().getExtras();
            // The row counts as playing only when the description carries extras with the "play"
            // flag true; missing extras mean not playing.
            boolean playing = extras != null && extras.getBoolean("play");
            mTitleText.setText(item.getDescription().getTitle());
            mArtistText.setText(item.getDescription().getSubtitle());
            // Both texts get the selected state on every bind, true or false, so a recycled row
            // does not keep a stale playing mark.
            mTitleText.setSelected(playing);
            mArtistText.setSelected(playing);
            // Both listeners are replaced on every bind, so a recycled row plays or deletes the
            // item bound now.
            getItemView().setOnClickListener(v -> Player.getInstans().skipToQueueItem(mActivity, item));
            mDeleteBtn.setOnClickListener(v -> Player.getInstans().delete(mActivity, item));
        }
    }
}

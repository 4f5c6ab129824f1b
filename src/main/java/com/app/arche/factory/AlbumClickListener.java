/*
 * Click listener that ties one album row to its AlbumBean. Each instance keeps the JournalItem and
 * album given to create, and a click hands both, with the clicked view, to the item's
 * onAlbumClick.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.AlbumBean;

final class AlbumClickListener implements View.OnClickListener {
    private final FindAlbumItemFactory.JournalItem item;
    private final AlbumBean album;

    private AlbumClickListener(FindAlbumItemFactory.JournalItem journalItem, AlbumBean albumBean) {
        this.item = journalItem;
        this.album = albumBean;
    }

    private static View.OnClickListener get$Lambda(FindAlbumItemFactory.JournalItem journalItem, AlbumBean albumBean) {
        return new AlbumClickListener(journalItem, albumBean);
    }

    public static View.OnClickListener create(FindAlbumItemFactory.JournalItem journalItem, AlbumBean albumBean) {
        return new AlbumClickListener(journalItem, albumBean);
    }

    /**
     * Nothing is checked here; the item decides what the click does.
     */
    @Override
    public void onClick(View view) {
        this.item.onAlbumClick(this.album, view);
    }
}

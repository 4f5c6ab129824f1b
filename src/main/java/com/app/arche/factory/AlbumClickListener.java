package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.AlbumBean;

/**
 * Click listener tied to one JournalItem and the AlbumBean bound when it was made. A click passes
 * both, plus the view, to onAlbumClick, which ignores the view.
 */
final class FindAlbumItemFactory$JournalItem$$Lambda$1 implements View.OnClickListener {
    private final FindAlbumItemFactory.JournalItem arg$1;
    private final AlbumBean arg$2;

    private FindAlbumItemFactory$JournalItem$$Lambda$1(FindAlbumItemFactory.JournalItem journalItem, AlbumBean albumBean) {
        this.arg$1 = journalItem;
        this.arg$2 = albumBean;
    }

    private static View.OnClickListener get$Lambda(FindAlbumItemFactory.JournalItem journalItem, AlbumBean albumBean) {
        return new FindAlbumItemFactory$JournalItem$$Lambda$1(journalItem, albumBean);
    }

    public static View.OnClickListener lambdaFactory$(FindAlbumItemFactory.JournalItem journalItem, AlbumBean albumBean) {
        return new FindAlbumItemFactory$JournalItem$$Lambda$1(journalItem, albumBean);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.onAlbumClick(this.arg$2, view);
    }
}

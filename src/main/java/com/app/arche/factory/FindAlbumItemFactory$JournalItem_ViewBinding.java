/*
 * ButterKnife binding for an album row. It takes the cover image, title, comment count and like
 * count views from the journal item layout into JournalItem's fields, and unbind clears them once.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

public class FindAlbumItemFactory$JournalItem_ViewBinding<T extends FindAlbumItemFactory.JournalItem> implements Unbinder {
    protected T target;

    @UiThread
    public FindAlbumItemFactory$JournalItem_ViewBinding(T target, View source) {
        this.target = target;
        // Each lookup throws, naming the quoted field, when the id is absent or the view has a
        // different class.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.journal_imageview, "field 'mImageView'", RoundedImageView.class);
        target.mContentText = Utils.findRequiredViewAsType(source, R.id.journal_item_title, "field 'mContentText'", TextView.class);
        target.mCommentsText = Utils.findRequiredViewAsType(source, R.id.journal_item_comments, "field 'mCommentsText'", TextView.class);
        target.mLikeText = Utils.findRequiredViewAsType(source, R.id.journal_item_like, "field 'mLikeText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target was set to null on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mImageView = null;
        target.mContentText = null;
        target.mCommentsText = null;
        target.mLikeText = null;
        this.target = null;
    }
}

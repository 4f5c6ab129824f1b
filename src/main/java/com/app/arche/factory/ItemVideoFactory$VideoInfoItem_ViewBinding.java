/*
 * Binds the four views of a video card into a VideoInfoItem and releases them again under
 * ButterKnife's Unbinder contract. The constructor looks up each view by id in the card's root
 * view and casts it. unbind nulls the same four fields and drops the target.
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

public class ItemVideoFactory$VideoInfoItem_ViewBinding<T extends ItemVideoFactory.VideoInfoItem> implements Unbinder {
  protected T target;

  @UiThread
  public ItemVideoFactory$VideoInfoItem_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // and it puts the quoted field name into that error.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.video_imageview, "field 'mImageView'", RoundedImageView.class);
    target.mContentText = Utils.findRequiredViewAsType(source, R.id.video_item_title, "field 'mContentText'", TextView.class);
    target.mCommentsText = Utils.findRequiredViewAsType(source, R.id.video_item_comments, "field 'mCommentsText'", TextView.class);
    target.mLikeText = Utils.findRequiredViewAsType(source, R.id.video_item_like, "field 'mLikeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first call nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.mContentText = null;
    target.mCommentsText = null;
    target.mLikeText = null;

    this.target = null;
  }
}

/*
 * Binds the item's rounded thumbnail and duration label from the inflated layout into
 * VideoInfoItem's fields, and clears both on unbind. The target is nulled after the first unbind,
 * so a second call throws.
 */
package com.app.arche.factory;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

public class ItemVideoLocalFactory$VideoInfoItem_ViewBinding<T extends ItemVideoLocalFactory.VideoInfoItem> implements Unbinder {
  protected T target;

  public ItemVideoLocalFactory$VideoInfoItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if its id is absent or the view has a different type.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.video_imageview, "field 'mImageView'", RoundedImageView.class);
    target.mVideoTime = Utils.findRequiredViewAsType(source, R.id.video_time, "field 'mVideoTime'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.mVideoTime = null;

    this.target = null;
  }
}

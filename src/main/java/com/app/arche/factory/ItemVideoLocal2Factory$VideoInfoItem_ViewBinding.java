/*
 * Binds the item's image view from the inflated layout into VideoInfoItem.mImageView, and clears
 * it on unbind. The target is nulled after the first unbind, so a second call throws.
 */
package com.app.arche.factory;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class ItemVideoLocal2Factory$VideoInfoItem_ViewBinding<T extends ItemVideoLocal2Factory.VideoInfoItem> implements Unbinder {
  protected T target;

  public ItemVideoLocal2Factory$VideoInfoItem_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not an ImageView.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.video_imageview, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;

    this.target = null;
  }
}

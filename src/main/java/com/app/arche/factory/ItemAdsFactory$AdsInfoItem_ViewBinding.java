/*
 * Attaches an ad row's image view to its item object and detaches it. The constructor finds the
 * view by id in the row and stores it in the target, failing if it is missing or not a
 * RoundedImageView. unbind nulls the field and then the target, and throws if it is called again.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

public class ItemAdsFactory$AdsInfoItem_ViewBinding<T extends ItemAdsFactory.AdsInfoItem> implements Unbinder {
  protected T target;

  @UiThread
  public ItemAdsFactory$AdsInfoItem_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.ads_imageview, "field 'mImageView'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;

    this.target = null;
  }
}

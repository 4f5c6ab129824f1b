/*
 * Binds a gift row's four views to its item object and clears them again. The constructor finds
 * each view by id in the row and assigns it to the target's field, failing if a view is missing or
 * has another type. unbind nulls the fields and then the target.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class GiftFactory$GiftItem_ViewBinding<T extends GiftFactory.GiftItem> implements Unbinder {
  protected T target;

  @UiThread
  public GiftFactory$GiftItem_ViewBinding(T target, View source) {
    this.target = target;

    target.giftDesc = Utils.findRequiredViewAsType(source, R.id.gift_desc, "field 'giftDesc'", TextView.class);
    target.giftTime = Utils.findRequiredViewAsType(source, R.id.gift_time, "field 'giftTime'", TextView.class);
    target.giftAddText = Utils.findRequiredViewAsType(source, R.id.gift_add_text, "field 'giftAddText'", TextView.class);
    target.giftGroup = Utils.findRequiredViewAsType(source, R.id.gift_group, "field 'giftGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.giftDesc = null;
    target.giftTime = null;
    target.giftAddText = null;
    target.giftGroup = null;

    this.target = null;
  }
}

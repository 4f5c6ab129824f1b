/*
 * Binds the seven view fields of a RecommendItem to views looked up by id in its row layout, and
 * releases them again on unbind. The constructor finds each view in source and casts it to the
 * field's type; unbind nulls every field and then drops the target, so a second unbind call
 * throws.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class itemUserFactory$RecommendItem_ViewBinding<T extends itemUserFactory.RecommendItem> implements Unbinder {
  protected T target;

  @UiThread
  public itemUserFactory$RecommendItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field from the description string, if the id is absent from
    // source or the view is not of the requested class.
    target.itemImageview = Utils.findRequiredViewAsType(source, R.id.item_imageview, "field 'itemImageview'", ImageView.class);
    target.itemNameText = Utils.findRequiredViewAsType(source, R.id.item_name_text, "field 'itemNameText'", TextView.class);
    // Binding goes by id, so itemWorksText is filled from item_play_text and itemFansText from
    // item_like_text.
    target.itemWorksText = Utils.findRequiredViewAsType(source, R.id.item_play_text, "field 'itemWorksText'", TextView.class);
    target.itemFansText = Utils.findRequiredViewAsType(source, R.id.item_like_text, "field 'itemFansText'", TextView.class);
    target.itemVgourText = Utils.findRequiredViewAsType(source, R.id.item_vagour_text, "field 'itemVgourText'", TextView.class);
    target.itemFollowText = Utils.findRequiredViewAsType(source, R.id.item_follow_text, "field 'itemFollowText'", TextView.class);
    target.itemGroup = Utils.findRequiredViewAsType(source, R.id.item_group, "field 'itemGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, because the last step below clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemImageview = null;
    target.itemNameText = null;
    target.itemWorksText = null;
    target.itemFansText = null;
    target.itemVgourText = null;
    target.itemFollowText = null;
    target.itemGroup = null;

    this.target = null;
  }
}

/*
 * Binds and releases the five views of a VideoInfoItem by resource id. The constructor looks up
 * each view in the source view and assigns it to the target's package-visible field. unbind clears
 * the same fields and drops the target, so the binding no longer holds the row's views.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.DynamicHeightRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

public class ItemOpusFactory$VideoInfoItem_ViewBinding<T extends ItemOpusFactory.VideoInfoItem> implements Unbinder {
  protected T target;

  @UiThread
  public ItemOpusFactory$VideoInfoItem_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if an id is missing or points to a view of
    // another type, so the layout must contain all five ids.
    target.opusImageview = Utils.findRequiredViewAsType(source, R.id.opus_imageview, "field 'opusImageview'", RoundedImageView.class);
    target.opusImageGroup = Utils.findRequiredViewAsType(source, R.id.opus_image_group, "field 'opusImageGroup'", DynamicHeightRelativeLayout.class);
    target.opusTitle = Utils.findRequiredViewAsType(source, R.id.opus_title, "field 'opusTitle'", TextView.class);
    target.opusPlayText = Utils.findRequiredViewAsType(source, R.id.opus_play_text, "field 'opusPlayText'", TextView.class);
    target.opusLikeText = Utils.findRequiredViewAsType(source, R.id.opus_like_text, "field 'opusLikeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.opusImageview = null;
    target.opusImageGroup = null;
    target.opusTitle = null;
    target.opusPlayText = null;
    target.opusLikeText = null;

    this.target = null;
  }
}

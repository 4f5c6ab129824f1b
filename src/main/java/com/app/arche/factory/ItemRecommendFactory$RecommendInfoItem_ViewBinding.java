/*
 * Looks up the cover image, title and author views of a RecommendInfoItem by id when constructed,
 * and sets those fields to null on unbind, after which this binding cannot be used again.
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

public class ItemRecommendFactory$RecommendInfoItem_ViewBinding<T extends ItemRecommendFactory.RecommendInfoItem> implements Unbinder {
  protected T target;

  @UiThread
  public ItemRecommendFactory$RecommendInfoItem_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.recommend_imageview, "field 'mImageView'", RoundedImageView.class);
    // mContent is bound to the item_title view, and onSetData writes the title into it.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mContent'", TextView.class);
    target.mAuthor = Utils.findRequiredViewAsType(source, R.id.item_author, "field 'mAuthor'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageView = null;
    target.mContent = null;
    target.mAuthor = null;

    this.target = null;
  }
}

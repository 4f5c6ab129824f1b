/*
 * Connects the row's view fields to views found inside an inflated row, and clears them again
 * later. The constructor looks up each id under source and stores the cast view in the matching
 * field of the target. unbind nulls the same fields and then the stored target, so one binding
 * instance can be unbound only once.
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

public class ItemMusicFactory$RecommendItem_ViewBinding<T extends ItemMusicFactory.RecommendItem> implements Unbinder {
  protected T target;

  @UiThread
  public ItemMusicFactory$RecommendItem_ViewBinding(T target, View source) {
    this.target = target;

    target.mRankNumText = Utils.findRequiredViewAsType(source, R.id.rank_number, "field 'mRankNumText'", TextView.class);
    target.mPrevImageView = Utils.findRequiredViewAsType(source, R.id.rmd_item_imageview, "field 'mPrevImageView'", ImageView.class);
    target.mMenuItemBtn = Utils.findRequiredViewAsType(source, R.id.rmd_item_menu, "field 'mMenuItemBtn'", ImageView.class);
    target.mMusicNameText = Utils.findRequiredViewAsType(source, R.id.rmd_name_text, "field 'mMusicNameText'", TextView.class);
    target.mMusicAuthorText = Utils.findRequiredViewAsType(source, R.id.rmd_author_text, "field 'mMusicAuthorText'", TextView.class);
    target.mMusicPLayText = Utils.findRequiredViewAsType(source, R.id.rmd_clicknum_text, "field 'mMusicPLayText'", TextView.class);
    target.mMusicLikeText = Utils.findRequiredViewAsType(source, R.id.rmd_likenum_text, "field 'mMusicLikeText'", TextView.class);
    target.mOptionGroup = Utils.findRequiredViewAsType(source, R.id.rmd_option_group, "field 'mOptionGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null, so it throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRankNumText = null;
    target.mPrevImageView = null;
    target.mMenuItemBtn = null;
    target.mMusicNameText = null;
    target.mMusicAuthorText = null;
    target.mMusicPLayText = null;
    target.mMusicLikeText = null;
    target.mOptionGroup = null;

    // The target is cleared last, so the null check above catches any repeated call.
    this.target = null;
  }
}

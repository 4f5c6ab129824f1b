/*
 * Attaches the eight view fields of a ranking row to views found by ID in its layout, and releases
 * them in unbind. The constructor fills every field before returning, so the row can use them in
 * onSetData. After unbind the target is null, and calling unbind again throws.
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

public class RankItemFactory$RecommendItem_ViewBinding<T extends RankItemFactory.RecommendItem> implements Unbinder {
  protected T target;

  @UiThread
  public RankItemFactory$RecommendItem_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required. A missing view, or one of another type, fails here with the quoted
    // field name in the message.
    target.rankNumber = Utils.findRequiredViewAsType(source, R.id.rank_number, "field 'rankNumber'", TextView.class);
    target.rankImage = Utils.findRequiredViewAsType(source, R.id.rank_image, "field 'rankImage'", ImageView.class);
    target.rankTitle = Utils.findRequiredViewAsType(source, R.id.rank_title, "field 'rankTitle'", TextView.class);
    target.rankAuthor = Utils.findRequiredViewAsType(source, R.id.rank_author, "field 'rankAuthor'", TextView.class);
    target.rmdClicknumText = Utils.findRequiredViewAsType(source, R.id.rmd_clicknum_text, "field 'rmdClicknumText'", TextView.class);
    target.rmdLikenumText = Utils.findRequiredViewAsType(source, R.id.rmd_likenum_text, "field 'rmdLikenumText'", TextView.class);
    target.rankMenu = Utils.findRequiredViewAsType(source, R.id.rank_menu, "field 'rankMenu'", ImageView.class);
    target.rankItemGroup = Utils.findRequiredViewAsType(source, R.id.rank_item_group, "field 'rankItemGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the row's references to its views.
    target.rankNumber = null;
    target.rankImage = null;
    target.rankTitle = null;
    target.rankAuthor = null;
    target.rmdClicknumText = null;
    target.rmdLikenumText = null;
    target.rankMenu = null;
    target.rankItemGroup = null;

    // Clearing the target is what lets the check above detect a repeat call.
    this.target = null;
  }
}

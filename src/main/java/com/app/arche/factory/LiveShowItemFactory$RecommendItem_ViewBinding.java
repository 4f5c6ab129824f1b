/*
 * Binds the seven views of one show card into a LiveShowItemFactory.RecommendItem: the cover
 * image, the day and month texts and their calendar container, the outer group, the title and the
 * area. unbind nulls those same fields and drops the target.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.DynamicHeightRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

public class LiveShowItemFactory$RecommendItem_ViewBinding<T extends LiveShowItemFactory.RecommendItem> implements Unbinder {
  protected T target;

  @UiThread
  public LiveShowItemFactory$RecommendItem_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from source or its view is not of the
    // requested class, and the error quotes the field name from the third argument.
    target.showImage = Utils.findRequiredViewAsType(source, R.id.show_image, "field 'showImage'", RoundedImageView.class);
    target.showDay = Utils.findRequiredViewAsType(source, R.id.show_day, "field 'showDay'", TextView.class);
    target.showMonth = Utils.findRequiredViewAsType(source, R.id.show_month, "field 'showMonth'", TextView.class);
    target.showCalanderGroup = Utils.findRequiredViewAsType(source, R.id.show_calander_group, "field 'showCalanderGroup'", LinearLayout.class);
    target.showGroup = Utils.findRequiredViewAsType(source, R.id.show_group, "field 'showGroup'", DynamicHeightRelativeLayout.class);
    target.showTitle = Utils.findRequiredViewAsType(source, R.id.show_title, "field 'showTitle'", TextView.class);
    target.showArea = Utils.findRequiredViewAsType(source, R.id.show_area, "field 'showArea'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would find target already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.showImage = null;
    target.showDay = null;
    target.showMonth = null;
    target.showCalanderGroup = null;
    target.showGroup = null;
    target.showTitle = null;
    target.showArea = null;

    this.target = null;
  }
}

/*
 * Fills and clears the activity's overlay field for Butter Knife. The constructor looks up
 * emptyLayout and leaves the field null when the layout lacks it; unbind nulls the field and drops
 * the target.
 */
package com.app.arche.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.EmptyLayoutView;
import com.brilator.BrilaTorApp.R;

/**
 * Binds the optional loading/failed/empty overlay every screen may carry.
 */
public class BaseActivity_ViewBinding<T extends BaseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BaseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mEmptyLayoutView = Utils.findOptionalViewAsType(source, R.id.emptyLayout, "field 'mEmptyLayoutView'", EmptyLayoutView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmptyLayoutView = null;

    this.target = null;
  }
}

/*
 * Looks up the optional empty-layout overlay in a fragment's inflated view and stores it on the
 * fragment. unbind clears that field and the target, and the subclass bindings build on this
 * constructor and on unbind.
 */
package com.app.arche.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.EmptyLayoutView;
import com.brilator.BrilaTorApp.R;

/**
 * Binds the optional loading/failed/empty overlay every page may carry.
 */
public class BaseFragment_ViewBinding<T extends BaseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Optional lookup: the field stays null when the layout has no R.id.emptyLayout.
    target.mEmptyLayoutView = Utils.findOptionalViewAsType(source, R.id.emptyLayout, "field 'mEmptyLayoutView'", EmptyLayoutView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmptyLayoutView = null;

    this.target = null;
  }
}

/*
 * Looks up the empty-state holder's emptyView inside its item view by id and stores it on the
 * holder, then drops that reference when unbind is called.
 */
package com.app.arche.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.EmptyLayoutView;
import com.brilator.BrilaTorApp.R;

public class MyMessageAdapter$EmptyHolder_ViewBinding<T extends MyMessageAdapter.EmptyHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyMessageAdapter$EmptyHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyView'", EmptyLayoutView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails, so each binding can be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emptyView = null;

    this.target = null;
  }
}

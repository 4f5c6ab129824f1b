/*
 * Puts the XRecyclerView and the toolbar from the layout into the activity's fields after the base
 * binding, and clears both in unbind.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;

import com.brilator.BrilaTorApp.R;

/**
 * Written by hand in ButterKnife's form: binds the show list and its toolbar.
 */
public class PerformanceActivity_ViewBinding<T extends PerformanceActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public PerformanceActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    // Nulling the fields lets the activity drop its references to the list and toolbar once
    // unbound; the views themselves are not touched.
    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}

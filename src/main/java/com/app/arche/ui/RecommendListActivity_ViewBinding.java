/*
 * Binds RecommendListActivity's four view fields to their layout views by id after the base
 * binding has run, and clears them again on unbind. findRequiredViewAsType fails with an error
 * naming the field when a view is missing or has another type.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class RecommendListActivity_ViewBinding<T extends RecommendListActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public RecommendListActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", RelativeLayout.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field-clearing lines below use this local copy of target once super.unbind() has run.
    T target = this.target;

    super.unbind();

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.viewRoot = null;
    target.mToolbarTitle = null;
  }
}

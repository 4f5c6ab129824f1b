/*
 * Binds the toolbar, its menu text, the recycler view, the radio-button group and the root view
 * group of VideoListActivity's layout to the fields the activity declares with @BindView, after
 * the base binding runs. unbind() clears the same five fields once the parent is unbound.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class VideoListActivity_ViewBinding<T extends VideoListActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public VideoListActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    // Bound as a plain View, so no type check is made on this one.
    target.mRadioBrnGroup = Utils.findRequiredView(source, R.id.radio_Btn_group, "field 'mRadioBrnGroup'");
    target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // Kept in a local before the parent unbinds, so the five fields below can still be reached and
    // cleared.
    T target = this.target;
    super.unbind();

    target.toolbarMenu = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mRadioBrnGroup = null;
    target.viewRoot = null;
  }
}

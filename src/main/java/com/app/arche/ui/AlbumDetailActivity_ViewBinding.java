/*
 * Binds the album detail screen's recycler view, toolbar and toolbar title into the activity's
 * fields after the base binding runs, and sets them back to null on unbind.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class AlbumDetailActivity_ViewBinding<T extends AlbumDetailActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public AlbumDetailActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each required lookup throws if the id is missing from the layout or the view has another
    // type, and the quoted field name is used in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolTextView = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mToolTextView = null;
  }
}

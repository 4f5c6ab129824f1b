package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

/**
 * Binds the album list's recycler view and toolbar onto the activity, adding to the base binding's
 * views.
 */
public class AlbumListActivity_ViewBinding<T extends AlbumListActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public AlbumListActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // Kept before super.unbind() so the fields can still be cleared afterwards.
    T target = this.target;
    super.unbind();

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}

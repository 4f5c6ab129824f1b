/*
 * Looks up five views on the artist list screen (the toolbar, its menu text, the recycler view, a
 * radio button group and the root view group) and assigns them to the activity's fields after the
 * base binding runs, then nulls all five again on unbind.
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

public class ArtistListActivity_ViewBinding<T extends ArtistListActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public ArtistListActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    // The radio group is fetched as a plain View with no type check, because the field is declared
    // as View.
    target.mRadioBrnGroup = Utils.findRequiredView(source, R.id.radio_Btn_group, "field 'mRadioBrnGroup'");
    target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.toolbarMenu = null;
    target.mToolbar = null;
    target.mRecyclerView = null;
    target.mRadioBrnGroup = null;
    target.viewRoot = null;
  }
}

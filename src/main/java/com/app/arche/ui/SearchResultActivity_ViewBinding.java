/*
 * Binds the search bar views and toolbar into a SearchResultActivity by id and casts each one to
 * its widget class. A missing id or a wrong class throws during construction. The unbind method
 * later nulls every field it set.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class SearchResultActivity_ViewBinding<T extends SearchResultActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public SearchResultActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchIcon'", ImageView.class);
    target.searchDeleteIcon = Utils.findRequiredViewAsType(source, R.id.search_delete_icon, "field 'searchDeleteIcon'", ImageView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'searchBtn'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // The target is captured before the base unbind so the fields can still be cleared through it
    // afterwards.
    T target = this.target;

    super.unbind();

    target.searchIcon = null;
    target.searchDeleteIcon = null;
    target.searchEdit = null;
    target.searchBtn = null;
    target.toolbar = null;
  }
}

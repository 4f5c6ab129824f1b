/*
 * Binds GoldExchangeActivity's views and click handler to a layout. The constructor first runs the
 * base binding. It then assigns each required view to the matching activity field and hooks the
 * btn view to onViewClicked. unbind reverses each step.
 */
package com.app.arche.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class GoldExchangeActivity_ViewBinding<T extends GoldExchangeActivity> extends BaseActivity_ViewBinding<T> {
  private View button;

  public GoldExchangeActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws if the id is missing from the layout or has another view type,
    // so a layout change fails at bind time.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mToolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'mToolbarMenu'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEdit'", EditText.class);
    View view;
    // The button is kept in a field so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn, "method 'onViewClicked'");
    button = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not send two
    // exchange requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() runs, so the fields below are still
    // cleared on that same object.
    GoldExchangeActivity target = this.target;

    super.unbind();

    target.mToolbarTitle = null;
    target.mToolbarMenu = null;
    target.mToolbar = null;
    target.mEdit = null;

    button.setOnClickListener(null);
    button = null;
  }
}

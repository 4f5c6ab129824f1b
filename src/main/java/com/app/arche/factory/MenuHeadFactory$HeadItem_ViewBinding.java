/*
 * Connects the header row's title, button, title group and inner list to the holder's fields by
 * id. unbind sets all four fields back to null and drops the target.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class MenuHeadFactory$HeadItem_ViewBinding<T extends MenuHeadFactory.HeadItem> implements Unbinder {
  protected T target;

  @UiThread
  public MenuHeadFactory$HeadItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from the inflated layout or the
    // view is not of the given type.
    target.menuHeadTitle = Utils.findRequiredViewAsType(source, R.id.menu_head_title, "field 'menuHeadTitle'", TextView.class);
    target.menuHeadEnter = Utils.findRequiredViewAsType(source, R.id.menu_head_enter, "field 'menuHeadEnter'", TextView.class);
    target.menuHeadTitleGroup = Utils.findRequiredViewAsType(source, R.id.menu_head_title_group, "field 'menuHeadTitleGroup'", RelativeLayout.class);
    target.menuHeadRecyclerView = Utils.findRequiredViewAsType(source, R.id.menu_head_recyclerView, "field 'menuHeadRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.menuHeadTitle = null;
    target.menuHeadEnter = null;
    target.menuHeadTitleGroup = null;
    target.menuHeadRecyclerView = null;

    this.target = null;
  }
}

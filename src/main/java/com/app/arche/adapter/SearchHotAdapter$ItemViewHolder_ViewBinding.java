/*
 * Attaches the search-row holder's text and delete-image fields to the views with matching ids in
 * its row, and detaches both on unbind.
 */
package com.app.arche.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class SearchHotAdapter$ItemViewHolder_ViewBinding<T extends SearchHotAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SearchHotAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type, and the error names
    // the field.
    target.searchHisotyText = Utils.findRequiredViewAsType(source, R.id.search_hisoty_text, "field 'searchHisotyText'", TextView.class);
    target.searchHisotyImage = Utils.findRequiredViewAsType(source, R.id.search_hisoty_image, "field 'searchHisotyImage'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchHisotyText = null;
    target.searchHisotyImage = null;

    this.target = null;
  }
}

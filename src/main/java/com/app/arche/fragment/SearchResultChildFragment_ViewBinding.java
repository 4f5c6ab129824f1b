/*
 * Binds the fragment's tip text, XRecyclerView and root RelativeLayout by id after the base
 * binding runs, and clears the same three fields after the base unbind. Butter Knife's
 * findRequiredViewAsType throws if an id is missing or its view has the wrong type.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class SearchResultChildFragment_ViewBinding<T extends SearchResultChildFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public SearchResultChildFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.textviewTip = Utils.findRequiredViewAsType(source, R.id.textview_tip, "field 'textviewTip'", TextView.class);
    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
    target.fragmentRoot = Utils.findRequiredViewAsType(source, R.id.fragment_root, "field 'fragmentRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the three fields below can still be cleared, whatever super.unbind does
    // to this.target.
    T target = this.target;
    super.unbind();

    target.textviewTip = null;
    target.mXRecyclerView = null;
    target.fragmentRoot = null;
  }
}

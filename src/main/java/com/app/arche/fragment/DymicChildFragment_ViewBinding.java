/*
 * Binds DymicChildFragment's recycler view, switch group and switch from the inflated layout after
 * the base bindings, then clears those three fields on unbind so the fragment keeps no view
 * references.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class DymicChildFragment_ViewBinding<T extends DymicChildFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public DymicChildFragment_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup is required, so a missing id or a view of another type fails at bind time with
    // the field name in the message.
    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
    target.mSwitchGroup = Utils.findRequiredViewAsType(source, R.id.switch_group, "field 'mSwitchGroup'", LinearLayout.class);
    target.mSwitchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'mSwitchBtn'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    // The base bindings are released first, then this class's fields.
    super.unbind();

    target.mXRecyclerView = null;
    target.mSwitchGroup = null;
    target.mSwitchBtn = null;
  }
}

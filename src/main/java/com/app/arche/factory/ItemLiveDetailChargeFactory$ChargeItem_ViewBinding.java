/*
 * Binds ChargeItem's two text fields to the txtGoldNum and textPayNum views of its row. Both
 * lookups are required and throw if a view is missing. unbind clears both fields and the stored
 * target, and calling it again throws IllegalStateException.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class ItemLiveDetailChargeFactory$ChargeItem_ViewBinding<T extends ItemLiveDetailChargeFactory.ChargeItem> implements Unbinder {
  protected T target;

  @UiThread
  public ItemLiveDetailChargeFactory$ChargeItem_ViewBinding(T target, View source) {
    this.target = target;

    target.mTxtGoldNum = Utils.findRequiredViewAsType(source, R.id.txtGoldNum, "field 'mTxtGoldNum'", TextView.class);
    target.mTextPayNum = Utils.findRequiredViewAsType(source, R.id.textPayNum, "field 'mTextPayNum'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTxtGoldNum = null;
    target.mTextPayNum = null;

    this.target = null;
  }
}

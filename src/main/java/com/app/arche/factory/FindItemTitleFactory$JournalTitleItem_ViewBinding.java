/*
 * Wires the three title views of a JournalTitleItem to its fields by id under the source view,
 * casting each to the field's type. unbind nulls those fields and the target, so the row no longer
 * keeps them. A second unbind throws.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.CustomFontTextView;
import com.brilator.BrilaTorApp.R;

public class FindItemTitleFactory$JournalTitleItem_ViewBinding<T extends FindItemTitleFactory.JournalTitleItem> implements Unbinder {
  protected T target;

  @UiThread
  public FindItemTitleFactory$JournalTitleItem_ViewBinding(T target, View source) {
    this.target = target;

    target.mEnSubTitle = Utils.findRequiredViewAsType(source, R.id.journal_tip_en, "field 'mEnSubTitle'", CustomFontTextView.class);
    target.mCnSubTitle = Utils.findRequiredViewAsType(source, R.id.journal_tip_cn, "field 'mCnSubTitle'", CustomFontTextView.class);
    target.mMoreBtn = Utils.findRequiredViewAsType(source, R.id.journal_tip_more, "field 'mMoreBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a null here means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEnSubTitle = null;
    target.mCnSubTitle = null;
    target.mMoreBtn = null;

    this.target = null;
  }
}

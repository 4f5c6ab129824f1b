/*
 * Wires the four views of a RecommendItem row to its fields by id under the source view, casting
 * each to the field's type. unbind nulls those fields and the target. After that, a second unbind
 * throws.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.CustomFontTextView;
import com.brilator.BrilaTorApp.R;

public class FindRecommendFactory$RecommendItem_ViewBinding<T extends FindRecommendFactory.RecommendItem> implements Unbinder {
  protected T target;

  @UiThread
  public FindRecommendFactory$RecommendItem_ViewBinding(T target, View source) {
    this.target = target;

    target.mEnSubTitle = Utils.findRequiredViewAsType(source, R.id.subtitle_tip_en, "field 'mEnSubTitle'", CustomFontTextView.class);
    target.mCnSubTitle = Utils.findRequiredViewAsType(source, R.id.subtitle_tip_cn, "field 'mCnSubTitle'", CustomFontTextView.class);
    target.mMoreBtn = Utils.findRequiredViewAsType(source, R.id.subtitle_tip_more, "field 'mMoreBtn'", TextView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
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
    target.mRecycleView = null;

    this.target = null;
  }
}

/*
 * Binds the two header texts, the more button and the inner RecyclerView of the show section into
 * a LiveShowFactory.RecommendItem. unbind releases the same four references so that the item no
 * longer holds the views.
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

public class LiveShowFactory$RecommendItem_ViewBinding<T extends LiveShowFactory.RecommendItem> implements Unbinder {
  protected T target;

  @UiThread
  public LiveShowFactory$RecommendItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source or its view has an unexpected type, and
    // the error names the field.
    target.mEnSubTitle = Utils.findRequiredViewAsType(source, R.id.subtitle_tip_en, "field 'mEnSubTitle'", CustomFontTextView.class);
    target.mCnSubTitle = Utils.findRequiredViewAsType(source, R.id.subtitle_tip_cn, "field 'mCnSubTitle'", CustomFontTextView.class);
    target.mMoreBtn = Utils.findRequiredViewAsType(source, R.id.subtitle_tip_more, "field 'mMoreBtn'", TextView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice is an error, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEnSubTitle = null;
    target.mCnSubTitle = null;
    target.mMoreBtn = null;
    target.mRecycleView = null;

    this.target = null;
  }
}

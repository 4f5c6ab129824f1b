/*
 * Wires a video row's views into its item object and later releases them. The constructor looks up
 * four views by id in the row's root view and stores each one in the matching field of the target.
 * unbind nulls those fields and the target, and it can run only once.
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

public class FindVideoFactory$VideoItem_ViewBinding<T extends FindVideoFactory.VideoItem> implements Unbinder {
  protected T target;

  @UiThread
  public FindVideoFactory$VideoItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout must contain all four views.
    target.mEnSubTitle = Utils.findRequiredViewAsType(source, R.id.subtitle_tip_en, "field 'mEnSubTitle'", CustomFontTextView.class);
    target.mCnSubTitle = Utils.findRequiredViewAsType(source, R.id.subtitle_tip_cn, "field 'mCnSubTitle'", CustomFontTextView.class);
    target.mMoreBtn = Utils.findRequiredViewAsType(source, R.id.subtitle_tip_more, "field 'mMoreBtn'", TextView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEnSubTitle = null;
    target.mCnSubTitle = null;
    target.mMoreBtn = null;
    target.mRecycleView = null;

    this.target = null;
  }
}

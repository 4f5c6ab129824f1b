/*
 * Binds the number and name TextViews of a LiveMyShowsAdapter row by id into the holder's fields
 * and fails if either view is missing. unbind clears them and may run only once.
 */
package com.app.arche.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class LiveMyShowsAdapter$ItemViewHolder_ViewBinding<T extends LiveMyShowsAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public LiveMyShowsAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTextItemNum = Utils.findRequiredViewAsType(source, R.id.textItemNum, "field 'mTextItemNum'", TextView.class);
    target.mTextMusicName = Utils.findRequiredViewAsType(source, R.id.textMusicName, "field 'mTextMusicName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextItemNum = null;
    target.mTextMusicName = null;

    this.target = null;
  }
}

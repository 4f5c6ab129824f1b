/*
 * Binds four required views of a LiveCreateViewHolder row by id, casts each to its widget type and
 * stores it in the holder's fields. A missing or mistyped view makes construction fail. unbind
 * nulls those fields and the target, so it may run only once per binding.
 */
package com.app.arche.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class LiveCreateSongAdapter$LiveCreateViewHolder_ViewBinding<T extends LiveCreateSongAdapter.LiveCreateViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public LiveCreateSongAdapter$LiveCreateViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.liveCreateItemOffset = Utils.findRequiredViewAsType(source, R.id.live_create_item_offset, "field 'liveCreateItemOffset'", TextView.class);
    target.liveCreateItemEdit = Utils.findRequiredViewAsType(source, R.id.live_create_item_edit, "field 'liveCreateItemEdit'", EditText.class);
    target.liveCreateItemCancel = Utils.findRequiredViewAsType(source, R.id.live_create_item_cancel, "field 'liveCreateItemCancel'", ImageView.class);
    target.liveCreateItemGroup = Utils.findRequiredViewAsType(source, R.id.live_create_item_group, "field 'liveCreateItemGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call lands here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.liveCreateItemOffset = null;
    target.liveCreateItemEdit = null;
    target.liveCreateItemCancel = null;
    target.liveCreateItemGroup = null;

    this.target = null;
  }
}

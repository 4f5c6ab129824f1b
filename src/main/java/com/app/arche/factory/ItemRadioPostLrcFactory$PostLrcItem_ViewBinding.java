/*
 * Connects a PostLrcItem's image and text fields to their views by id and clears them on unbind. A
 * second unbind throws, because the target is set to null after the first.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class ItemRadioPostLrcFactory$PostLrcItem_ViewBinding<T extends ItemRadioPostLrcFactory.PostLrcItem> implements Unbinder {
  protected T target;

  @UiThread
  public ItemRadioPostLrcFactory$PostLrcItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type.
    target.mRadioLrcImg = Utils.findRequiredViewAsType(source, R.id.radio_lrc_img, "field 'mRadioLrcImg'", ImageView.class);
    target.mRadioLrc = Utils.findRequiredViewAsType(source, R.id.radio_lrc, "field 'mRadioLrc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRadioLrcImg = null;
    target.mRadioLrc = null;

    this.target = null;
  }
}

/*
 * Finds the icon and label views of a share menu cell in its layout, assigns them to the cell's
 * fields, and clears both fields on unbind. unbind works only once: it nulls the target, so a
 * second call throws IllegalStateException.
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

public class MenuShareItemFactory$VideoInfoItem_ViewBinding<T extends MenuShareItemFactory.VideoInfoItem> implements Unbinder {
  protected T target;

  @UiThread
  public MenuShareItemFactory$VideoInfoItem_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if either view is absent or has another type, and names the field in the error.
    target.mShareIcon = Utils.findRequiredViewAsType(source, R.id.menu_share_imageview, "field 'mShareIcon'", ImageView.class);
    target.mShareText = Utils.findRequiredViewAsType(source, R.id.menu_share_textview, "field 'mShareText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShareIcon = null;
    target.mShareText = null;

    this.target = null;
  }
}

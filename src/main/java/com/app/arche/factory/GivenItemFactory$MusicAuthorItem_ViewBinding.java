/*
 * Connects a coin-option row's three views to its item object and releases them. The constructor
 * looks up each view by id in the row and stores it in the target, failing when one is missing or
 * has another type. unbind nulls the fields and then the target.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class GivenItemFactory$MusicAuthorItem_ViewBinding<T extends GivenItemFactory.MusicAuthorItem> implements Unbinder {
  protected T target;

  @UiThread
  public GivenItemFactory$MusicAuthorItem_ViewBinding(T target, View source) {
    this.target = target;

    target.givenCoinText = Utils.findRequiredViewAsType(source, R.id.given_coin_text, "field 'givenCoinText'", TextView.class);
    target.givenCoinVagour = Utils.findRequiredViewAsType(source, R.id.given_coin_vagour, "field 'givenCoinVagour'", TextView.class);
    target.givenCoinGroup = Utils.findRequiredViewAsType(source, R.id.given_coin_group, "field 'givenCoinGroup'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would find target already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.givenCoinText = null;
    target.givenCoinVagour = null;
    target.givenCoinGroup = null;

    this.target = null;
  }
}

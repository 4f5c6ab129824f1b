/*
 * Binds the views of RechargeActivity for ButterKnife. After the base binding, the constructor
 * looks up the toolbar, the package container and the balance label by id and assigns them to the
 * target. unbind lets the base class unbind first, then sets these three fields to null.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class RechargeActivity_ViewBinding<T extends RechargeActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public RechargeActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup throws, naming the field, if the id is missing from the layout or the view has
    // another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.rechargeClient = Utils.findRequiredViewAsType(source, R.id.recharge_client, "field 'rechargeClient'", LinearLayout.class);
    target.rechargeCoin = Utils.findRequiredViewAsType(source, R.id.recharge_coin, "field 'rechargeCoin'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mToolbar = null;
    target.rechargeClient = null;
    target.rechargeCoin = null;
  }
}

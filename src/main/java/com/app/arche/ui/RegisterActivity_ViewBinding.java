/*
 * Binds the registration screen's views into fields of a RegisterActivity and clears them again on
 * unbind. The constructor runs the base binding first, then looks up each view by id under the
 * source view and stores it in the matching field. Butter Knife's required lookups throw if the id
 * is absent, and the typed variant also throws if the view is not the given class, so a layout
 * change shows up when the screen opens. The unbind method nulls the same fields after the base
 * unbind runs.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public RegisterActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.registerPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'registerPhone'", EditText.class);
    target.registerPassword = Utils.findRequiredViewAsType(source, R.id.register_password, "field 'registerPassword'", EditText.class);
    target.registerVerficationBtn = Utils.findRequiredViewAsType(source, R.id.register_verfication_btn, "field 'registerVerficationBtn'", TextView.class);
    target.registerVerfication = Utils.findRequiredViewAsType(source, R.id.register_verfication, "field 'registerVerfication'", EditText.class);
    target.registerBtn = Utils.findRequiredViewAsType(source, R.id.register_btn, "field 'registerBtn'", TextView.class);
    // findRequiredView does no cast, so rootView can be any View type in the layout.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.mActivityBgView = Utils.findRequiredViewAsType(source, R.id.bg_activity_view, "field 'mActivityBgView'", ImageView.class);
    target.mProtocolTextView = Utils.findRequiredViewAsType(source, R.id.register_copyright_text, "field 'mProtocolTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() runs, and the fields below are nulled
    // through that local.
    T target = this.target;

    super.unbind();

    target.toolbar = null;
    target.registerPhone = null;
    target.registerPassword = null;
    target.registerVerficationBtn = null;
    target.registerVerfication = null;
    target.registerBtn = null;
    target.rootView = null;
    target.mActivityBgView = null;
    target.mProtocolTextView = null;
  }
}

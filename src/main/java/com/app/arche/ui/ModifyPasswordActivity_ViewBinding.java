/*
 * Binds the views of ModifyPasswordActivity. The constructor looks up each view by id in the
 * source hierarchy, checks its type and assigns it to the matching field. The unbind method
 * releases the superclass bindings and then clears those same fields.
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

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public ModifyPasswordActivity_ViewBinding(T target, View source) {
    super(target, source);

    // The quoted description names the field in the error raised when the view is missing or has a
    // different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.modifyPassword = Utils.findRequiredViewAsType(source, R.id.modify_password, "field 'modifyPassword'", EditText.class);
    target.modifyBtn = Utils.findRequiredViewAsType(source, R.id.modify_btn, "field 'modifyBtn'", TextView.class);
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.mActivityBgView = Utils.findRequiredViewAsType(source, R.id.bg_activity_view, "field 'mActivityBgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Captures the target first, lets the superclass unbind, then nulls each field set in the
    // constructor so the activity no longer holds these views.
    T target = this.target;

    super.unbind();

    target.toolbar = null;
    target.modifyPassword = null;
    target.modifyBtn = null;
    target.rootView = null;
    target.mActivityBgView = null;
  }
}

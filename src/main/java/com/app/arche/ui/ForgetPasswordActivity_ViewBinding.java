/*
 * Binds ForgetPasswordActivity's toolbar, phone and code fields, code and next buttons, root view
 * and background image to views found by id in the source view. Each view is required, and all
 * except the root are checked against their expected type. The parent binding runs first, and a
 * missing or wrongly typed view fails with the given field description. unbind lets the parent
 * unbind and then sets each of these fields back to null, so they must not be used after
 * unbinding.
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

public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public ForgetPasswordActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.forgetPhone = Utils.findRequiredViewAsType(source, R.id.forget_phone, "field 'forgetPhone'", EditText.class);
        target.forgetVerficationBtn = Utils.findRequiredViewAsType(source, R.id.forget_verfication_btn, "field 'forgetVerficationBtn'", TextView.class);
        target.forgetVerfication = Utils.findRequiredViewAsType(source, R.id.forget_verfication, "field 'forgetVerfication'", EditText.class);
        target.forgetBtn = Utils.findRequiredViewAsType(source, R.id.forget_btn, "field 'forgetBtn'", TextView.class);
        target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.mActivityBgView = Utils.findRequiredViewAsType(source, R.id.bg_activity_view, "field 'mActivityBgView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Held in a local so the fields can still be cleared after super.unbind() has run.
        T target = this.target;

        super.unbind();

        target.toolbar = null;
        target.forgetPhone = null;
        target.forgetVerficationBtn = null;
        target.forgetVerfication = null;
        target.forgetBtn = null;
        target.rootView = null;
        target.mActivityBgView = null;

    }

}

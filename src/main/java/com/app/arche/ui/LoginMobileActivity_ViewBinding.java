/*
 * Binds the views of the phone login and bind screen to LoginMobileActivity's fields, on top of
 * the parent binding. The constructor looks up each view by id in source, requiring that it exists
 * and matches the field's type, and unbind clears the same set so the views are no longer held. A
 * field added to one method needs a matching line in the other.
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

public class LoginMobileActivity_ViewBinding<T extends LoginMobileActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public LoginMobileActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.registerPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'registerPhone'", EditText.class);
        target.registerVerficationBtn = Utils.findRequiredViewAsType(source, R.id.register_verfication_btn, "field 'registerVerficationBtn'", TextView.class);
        target.registerVerfication = Utils.findRequiredViewAsType(source, R.id.register_verfication, "field 'registerVerfication'", EditText.class);
        target.registerBtn = Utils.findRequiredViewAsType(source, R.id.register_btn, "field 'registerBtn'", TextView.class);
        // rootView is bound as a plain View, so no class check applies.
        target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.mActivityBgView = Utils.findRequiredViewAsType(source, R.id.bg_activity_view, "field 'mActivityBgView'", ImageView.class);
        // Required in both modes, since the activity shows or hides this view rather than leaving
        // it out, so the layout must always contain it.
        target.mProtocolTextView = Utils.findRequiredViewAsType(source, R.id.register_copyright_text, "field 'mProtocolTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Kept in a local before super.unbind(), so the fields below can still be cleared.
        T target = this.target;

        super.unbind();

        target.toolbarTitle = null;
        target.toolbarMenu = null;
        target.toolbar = null;
        target.registerPhone = null;
        target.registerVerficationBtn = null;
        target.registerVerfication = null;
        target.registerBtn = null;
        target.rootView = null;
        target.mActivityBgView = null;
        target.mProtocolTextView = null;
    }
}

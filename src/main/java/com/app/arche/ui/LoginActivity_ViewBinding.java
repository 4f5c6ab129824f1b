/*
 * Binds the login screen's views to fields of a LoginActivity, on top of what the parent binding
 * does. The constructor runs on the UI thread, looks up each view by resource id inside source and
 * stores it on the target. unbind later drops those same references so the activity no longer
 * holds the view tree. The two methods must stay in step: every field the constructor assigns is
 * cleared again in unbind.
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

/**
 * The type parameter lets a subclass of LoginActivity reuse this binding, and the parent binding
 * gets the same target.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public LoginActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup is required: a missing id or a view of the wrong class makes binding fail,
        // and the quoted text names the field in that failure.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.loginPhone = Utils.findRequiredViewAsType(source, R.id.login_phone, "field 'loginPhone'", EditText.class);
        target.loginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
        target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", TextView.class);
        target.loginForgetPassword = Utils.findRequiredViewAsType(source, R.id.login_forget_password, "field 'loginForgetPassword'", TextView.class);
        // rootView is fetched as a plain View, so no class check is applied to it.
        target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.loginPhoneNumber = Utils.findRequiredViewAsType(source, R.id.login_phonenumber, "field 'loginPhoneNumber'", TextView.class);
        target.loginWeichat = Utils.findRequiredViewAsType(source, R.id.login_weichat, "field 'loginWeichat'", TextView.class);
        target.loginQq = Utils.findRequiredViewAsType(source, R.id.login_qq, "field 'loginQq'", TextView.class);
        target.loginWeibo = Utils.findRequiredViewAsType(source, R.id.login_weibo, "field 'loginWeibo'", TextView.class);
        target.mActivityBgView = Utils.findRequiredViewAsType(source, R.id.bg_activity_view, "field 'mActivityBgView'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind(), so the clearing below still has
        // it to work on.
        T target = this.target;

        super.unbind();

        // Clearing every bound field means the activity object keeps no reference to the old
        // views.
        target.toolbarTitle = null;
        target.toolbarMenu = null;
        target.toolbar = null;
        target.loginPhone = null;
        target.loginPassword = null;
        target.loginBtn = null;
        target.loginForgetPassword = null;
        target.rootView = null;
        target.loginPhoneNumber = null;
        target.loginWeichat = null;
        target.loginQq = null;
        target.loginWeibo = null;
        target.mActivityBgView = null;
    }
}

/*
 * Binds the profile-edit screen. The toolbar, its title and menu text views, the root layout and
 * the edit field are looked up in the layout and put into the activity's fields. unbind sets them
 * back to null so the views are not held after the screen is gone.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class ModifyProfileActivity_ViewBinding<T extends ModifyProfileActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public ModifyProfileActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.modify_root, "field 'mRootView'", LinearLayout.class);
        target.modifyEdit = Utils.findRequiredViewAsType(source, R.id.modify_edit, "field 'modifyEdit'", EditText.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
    }

    @Override
    public void unbind() {
        // Kept in a local before super.unbind() so the nulling below still reaches the activity.
        T target = this.target;

        super.unbind();

        target.mToolbar = null;
        target.mRootView = null;
        target.modifyEdit = null;
        target.toolbarTitle = null;
        target.toolbarMenu = null;
    }
}

/*
 * Connects the fields of UserEditActivity to the views of its layout: the toolbar parts, the
 * avatar and its row, the nickname field, the two gender options, the birthday and description
 * rows, the button, a divider and the root layout. The constructor lets the base class bind first
 * and then looks each id up in source; unbind() releases the base binding and then sets each of
 * these fields back to null.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class UserEditActivity_ViewBinding<T extends UserEditActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public UserEditActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup fails with an exception naming the field when the id is absent from source or
    // the view is not of the stated type, so the layout must contain every id below.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.usereditHeadImage = Utils.findRequiredViewAsType(source, R.id.useredit_head_image, "field 'usereditHeadImage'", ImageView.class);
    target.usereditHeadGroup = Utils.findRequiredViewAsType(source, R.id.useredit_head_group, "field 'usereditHeadGroup'", RelativeLayout.class);
    target.usereditNickname = Utils.findRequiredViewAsType(source, R.id.useredit_nickname, "field 'usereditNickname'", EditText.class);
    target.usereditMale = Utils.findRequiredViewAsType(source, R.id.useredit_male, "field 'usereditMale'", TextView.class);
    target.usereditFemale = Utils.findRequiredViewAsType(source, R.id.useredit_female, "field 'usereditFemale'", TextView.class);
    target.usereditBirthday = Utils.findRequiredViewAsType(source, R.id.useredit_birthday, "field 'usereditBirthday'", TextView.class);
    target.usereditBirthdayGroup = Utils.findRequiredViewAsType(source, R.id.useredit_birthday_group, "field 'usereditBirthdayGroup'", RelativeLayout.class);
    target.usereditDesc = Utils.findRequiredViewAsType(source, R.id.useredit_desc, "field 'usereditDesc'", TextView.class);
    target.usereditDescGroup = Utils.findRequiredViewAsType(source, R.id.useredit_desc_group, "field 'usereditDescGroup'", RelativeLayout.class);
    target.usereditBtn = Utils.findRequiredViewAsType(source, R.id.useredit_btn, "field 'usereditBtn'", TextView.class);
    // The divider is kept as a plain View, so only its presence is checked, not its type.
    target.usereditDivider = Utils.findRequiredView(source, R.id.useredit_divider, "field 'usereditDivider'");
    target.usereditRoot = Utils.findRequiredViewAsType(source, R.id.useredit_root, "field 'usereditRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() and the fields are cleared through it
    // afterward, so the same instance bound in the constructor is the one released.
    T target = this.target;

    super.unbind();

    target.toolbarTitle = null;
    target.toolbarMenu = null;
    target.toolbar = null;
    target.usereditHeadImage = null;
    target.usereditHeadGroup = null;
    target.usereditNickname = null;
    target.usereditMale = null;
    target.usereditFemale = null;
    target.usereditBirthday = null;
    target.usereditBirthdayGroup = null;
    target.usereditDesc = null;
    target.usereditDescGroup = null;
    target.usereditBtn = null;
    target.usereditDivider = null;
    target.usereditRoot = null;
  }
}

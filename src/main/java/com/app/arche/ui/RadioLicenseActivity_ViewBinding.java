/*
 * Binds the eight views of the license screen into RadioLicenseActivity fields after the base
 * binding runs, and unbind releases them after the base unbind. Each field is looked up on its own
 * by id, so the order of the lookups does not matter.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class RadioLicenseActivity_ViewBinding<T extends RadioLicenseActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public RadioLicenseActivity_ViewBinding(T target, View source) {
    super(target, source);

    // A view that is missing from the layout, or has another type, makes this lookup fail during
    // construction rather than later in configViews.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mBgImageView = Utils.findRequiredViewAsType(source, R.id.imageView_bg, "field 'mBgImageView'", ImageView.class);
    target.mToolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'mToolbarMenu'", ImageView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
    target.mTvLicenseTitle = Utils.findRequiredViewAsType(source, R.id.tv_license_title, "field 'mTvLicenseTitle'", TextView.class);
    target.mTvLicenseContent = Utils.findRequiredViewAsType(source, R.id.tv_license_content, "field 'mTvLicenseContent'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local so its fields can still be cleared after super.unbind() has
    // run.
    T target = this.target;
    super.unbind();

    // After this, all eight view fields are null, so any callback that runs after unbind must not
    // touch them.
    target.mToolbarTitle = null;
    target.mBgImageView = null;
    target.mToolbarMenu = null;
    target.mImageView = null;
    target.mTvTitle = null;
    target.mTvSubTitle = null;
    target.mTvLicenseTitle = null;
    target.mTvLicenseContent = null;
  }
}

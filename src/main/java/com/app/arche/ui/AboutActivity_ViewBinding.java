/*
 * Connects AboutActivity's annotated view fields to the views in its inflated layout, and
 * disconnects them again. The constructor lets the base binding handle its own views first, then
 * resolves each id from source and casts it to the field's type. unbind reverses this, so the
 * activity's fields are null after it returns and must not be used.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class AboutActivity_ViewBinding<T extends AboutActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public AboutActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws if an id is missing from the layout or has a different view
    // type; the quoted field name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
    target.aboutWebview = Utils.findRequiredViewAsType(source, R.id.about_webView, "field 'aboutWebview'", WebView.class);
    target.aboutVersionGroup = Utils.findRequiredViewAsType(source, R.id.about_version_group, "field 'aboutVersionGroup'", RelativeLayout.class);
    target.aboutVersionText = Utils.findRequiredViewAsType(source, R.id.about_version_text, "field 'aboutVersionText'", TextView.class);
    target.aboutUpdateImage = Utils.findRequiredViewAsType(source, R.id.about_update_image, "field 'aboutUpdateImage'", ImageView.class);
    target.aboutUpdateTip = Utils.findRequiredViewAsType(source, R.id.about_update_tip, "field 'aboutUpdateTip'", TextView.class);
    target.aboutUpdateGroup = Utils.findRequiredViewAsType(source, R.id.about_update_group, "field 'aboutUpdateGroup'", RelativeLayout.class);
    target.aboutProtocolText = Utils.findRequiredViewAsType(source, R.id.about_protocol_text, "field 'aboutProtocolText'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is held in a local before super.unbind() so the fields can still be cleared after
    // the base class finishes its own unbinding.
    T target = this.target;
    super.unbind();

    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarMenu = null;
    target.aboutWebview = null;
    target.aboutVersionGroup = null;
    target.aboutVersionText = null;
    target.aboutUpdateImage = null;
    target.aboutUpdateTip = null;
    target.aboutUpdateGroup = null;
    target.aboutProtocolText = null;
  }
}

/*
 * Binds AlbumDescActivity's toolbar and description fields to their layout views after the base
 * binding runs, throwing if either id is absent or of the wrong type, and sets both fields to null
 * on unbind.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class AlbumDescActivity_ViewBinding<T extends AlbumDescActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public AlbumDescActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDescText = Utils.findRequiredViewAsType(source, R.id.album_desc, "field 'mDescText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mToolbar = null;
    target.mDescText = null;
  }
}

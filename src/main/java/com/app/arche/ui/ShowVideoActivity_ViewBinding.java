/*
 * Binds the player view and the close button of ShowVideoActivity from its layout, failing when
 * either id is missing or of another type; unbind() clears both fields after the base unbinding so
 * the activity no longer holds the views.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.dl7.player.media.IjkPlayerView;
import com.brilator.BrilaTorApp.R;

public class ShowVideoActivity_ViewBinding<T extends ShowVideoActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public ShowVideoActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mPlayerView'", IjkPlayerView.class);
    target.mCloseImageView = Utils.findRequiredViewAsType(source, R.id.given_cancel_btn, "field 'mCloseImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mPlayerView = null;
    target.mCloseImageView = null;
  }
}

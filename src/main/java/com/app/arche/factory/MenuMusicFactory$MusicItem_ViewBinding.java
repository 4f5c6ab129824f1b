/*
 * Wires the four view fields of a music menu row to views found by ID in the row's layout, and
 * clears them later. The constructor must run before the row reads its fields. unbind works only
 * once: it sets the target to null, so a second call throws IllegalStateException.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class MenuMusicFactory$MusicItem_ViewBinding<T extends MenuMusicFactory.MusicItem> implements Unbinder {
  /**
   * The row whose fields are filled. It is null after unbind, which marks the bindings as
   * released.
   */
  protected T target;

  @UiThread
  public MenuMusicFactory$MusicItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and to have the expected type. If it does not, the
    // quoted field name appears in the failure.
    target.menuMusicImage = Utils.findRequiredViewAsType(source, R.id.menu_music_image, "field 'menuMusicImage'", ImageView.class);
    target.menuMusicName = Utils.findRequiredViewAsType(source, R.id.menu_music_name, "field 'menuMusicName'", TextView.class);
    target.menuMusicAuthor = Utils.findRequiredViewAsType(source, R.id.menu_music_author, "field 'menuMusicAuthor'", TextView.class);
    target.rmdItemGroup = Utils.findRequiredViewAsType(source, R.id.rmd_item_group, "field 'rmdItemGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.menuMusicImage = null;
    target.menuMusicName = null;
    target.menuMusicAuthor = null;
    target.rmdItemGroup = null;

    this.target = null;
  }
}

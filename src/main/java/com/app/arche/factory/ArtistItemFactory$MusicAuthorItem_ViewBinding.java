/*
 * Connects the five view fields of a MusicAuthorItem to the views in its inflated layout, and
 * clears them again on unbind. The constructor must run before unbind, and unbind can succeed only
 * once.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class ArtistItemFactory$MusicAuthorItem_ViewBinding<T extends ArtistItemFactory.MusicAuthorItem> implements Unbinder {
  /**
   * Kept so that unbind can reach the same item. It is set to null after unbind, which marks the
   * bindings as cleared.
   */
  protected T target;

  @UiThread
  public ArtistItemFactory$MusicAuthorItem_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type. A
    // layout missing any of these ids cannot be bound.
    target.artistBgImage = Utils.findRequiredViewAsType(source, R.id.artist_bg_image, "field 'artistBgImage'", ImageView.class);
    target.artistForeImage = Utils.findRequiredViewAsType(source, R.id.artist_fore_image, "field 'artistForeImage'", ImageView.class);
    target.artistName = Utils.findRequiredViewAsType(source, R.id.artist_name, "field 'artistName'", TextView.class);
    target.followUserFans = Utils.findRequiredViewAsType(source, R.id.follow_user_fans, "field 'followUserFans'", TextView.class);
    target.followUserVagours = Utils.findRequiredViewAsType(source, R.id.follow_user_vagours, "field 'followUserVagours'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.artistBgImage = null;
    target.artistForeImage = null;
    target.artistName = null;
    target.followUserFans = null;
    target.followUserVagours = null;

    this.target = null;
  }
}

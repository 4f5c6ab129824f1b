/*
 * Binds the views of a RadioGivenDialog to its fields. The constructor looks up each view by
 * resource ID under the given root view, casts it to the expected class and stores it in the
 * dialog. unbind() nulls those same fields and then drops the target. The constructor must run
 * before the dialog reads these fields, and unbind() can succeed only once per binding.
 */
package com.app.arche.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class RadioGivenDialog_ViewBinding<T extends RadioGivenDialog> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value is how a second unbind() is
   * detected.
   */
  protected T target;

  @UiThread
  public RadioGivenDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails at once if the ID is absent or the view has another type; the quoted text
    // names the field in that error.
    target.givenCancelBtn = Utils.findRequiredViewAsType(source, R.id.given_cancel_btn, "field 'givenCancelBtn'", ImageView.class);
    target.givenUserImage = Utils.findRequiredViewAsType(source, R.id.given_user_image, "field 'givenUserImage'", ImageView.class);
    target.givenUserName = Utils.findRequiredViewAsType(source, R.id.given_user_name, "field 'givenUserName'", TextView.class);
    target.givenUserIntro = Utils.findRequiredViewAsType(source, R.id.given_user_intro, "field 'givenUserIntro'", TextView.class);
    target.givenMusicImage = Utils.findRequiredViewAsType(source, R.id.given_music_image, "field 'givenMusicImage'", ImageView.class);
    target.givenMusicText = Utils.findRequiredViewAsType(source, R.id.given_music_text, "field 'givenMusicText'", TextView.class);
    target.givenUserlistRecycle = Utils.findRequiredViewAsType(source, R.id.given_userlist_recycle, "field 'givenUserlistRecycle'", RecyclerView.class);
    target.givenCoinRecycle = Utils.findRequiredViewAsType(source, R.id.given_coin_recycle, "field 'givenCoinRecycle'", RecyclerView.class);
    target.givenBalanceText = Utils.findRequiredViewAsType(source, R.id.given_balance_text, "field 'givenBalanceText'", TextView.class);
    target.givenRechargeText = Utils.findRequiredViewAsType(source, R.id.given_recharge_text, "field 'givenRechargeText'", TextView.class);
    target.givenEnterBtn = Utils.findRequiredViewAsType(source, R.id.given_enter_btn, "field 'givenEnterBtn'", TextView.class);
    target.mEmptyLayoutView = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'mEmptyLayoutView'", EmptyLayoutView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.givenCancelBtn = null;
    target.givenUserImage = null;
    target.givenUserName = null;
    target.givenUserIntro = null;
    target.givenMusicImage = null;
    target.givenMusicText = null;
    target.givenUserlistRecycle = null;
    target.givenCoinRecycle = null;
    target.givenBalanceText = null;
    target.givenRechargeText = null;
    target.givenEnterBtn = null;
    target.mEmptyLayoutView = null;

    // Clearing target last means the null check above rejects any later call.
    this.target = null;
  }
}

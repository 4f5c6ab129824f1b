/*
 * Wires the gift screen's views into a RadioGivenActivity: the constructor looks up thirteen views
 * in the inflated layout by resource id and stores each in a field of the target, and unbind sets
 * those same fields back to null. In both the constructor and unbind, the base binding's work
 * happens first.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class RadioGivenActivity_ViewBinding<T extends RadioGivenActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public RadioGivenActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup requires the view to exist with the given type, and the quoted field name is
    // used only to describe a failed lookup. A missing or mistyped view therefore fails here, at
    // bind time, rather than later in the activity.
    target.mRadioGivenRootView = Utils.findRequiredViewAsType(source, R.id.radio_given_rootview, "field 'mRadioGivenRootView'", RelativeLayout.class);
    target.givenBlurImage = Utils.findRequiredViewAsType(source, R.id.given_blur_image, "field 'givenBlurImage'", ImageView.class);
    target.givenCancelBtn = Utils.findRequiredViewAsType(source, R.id.given_cancel_btn, "field 'givenCancelBtn'", ImageView.class);
    target.givenUserImage = Utils.findRequiredViewAsType(source, R.id.given_user_image, "field 'givenUserImage'", ImageView.class);
    target.givenUserName = Utils.findRequiredViewAsType(source, R.id.given_user_name, "field 'givenUserName'", TextView.class);
    target.givenUserIntro = Utils.findRequiredViewAsType(source, R.id.given_user_intro, "field 'givenUserIntro'", TextView.class);
    target.givenMusicImage = Utils.findRequiredViewAsType(source, R.id.given_music_image, "field 'givenMusicImage'", ImageView.class);
    target.givenMusicText = Utils.findRequiredViewAsType(source, R.id.given_music_text, "field 'givenMusicText'", TextView.class);
    // Both lists are bound only as RecyclerView, and no adapter or layout manager is set on them
    // here.
    target.givenUserlistRecycle = Utils.findRequiredViewAsType(source, R.id.given_userlist_recycle, "field 'givenUserlistRecycle'", RecyclerView.class);
    target.givenCoinRecycle = Utils.findRequiredViewAsType(source, R.id.given_coin_recycle, "field 'givenCoinRecycle'", RecyclerView.class);
    target.givenBalanceText = Utils.findRequiredViewAsType(source, R.id.given_balance_text, "field 'givenBalanceText'", TextView.class);
    target.givenRechargeText = Utils.findRequiredViewAsType(source, R.id.given_recharge_text, "field 'givenRechargeText'", TextView.class);
    target.givenEnterBtn = Utils.findRequiredViewAsType(source, R.id.given_enter_btn, "field 'givenEnterBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is captured in a local before super.unbind(), so these fields can still be
    // cleared even if the base unbind drops its own reference.
    T target = this.target;
    super.unbind();

    // After this, every view field of the activity is null, so code running after unbind must not
    // touch them.
    target.mRadioGivenRootView = null;
    target.givenBlurImage = null;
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
  }
}

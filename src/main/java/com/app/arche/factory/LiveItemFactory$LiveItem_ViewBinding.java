/*
 * Connects the views of an inflated live item layout to the fields of a LiveItem, and later
 * releases them. The constructor finds each of the sixteen views by id inside source and assigns
 * it to the matching field of target. unbind sets the same sixteen fields to null and then drops
 * target. A second unbind therefore throws, because target is already gone.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.DynamicHeightRelativeLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brilator.BrilaTorApp.R;

public class LiveItemFactory$LiveItem_ViewBinding<T extends LiveItemFactory.LiveItem> implements Unbinder {
  /**
   * Kept so unbind can reach the item's fields; null after unbind, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  @UiThread
  public LiveItemFactory$LiveItem_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is only used in the error raised when a required view is
    // missing or has the wrong type.
    target.liveGroup = Utils.findRequiredViewAsType(source, R.id.live_group, "field 'liveGroup'", DynamicHeightRelativeLayout.class);
    target.liveImage = Utils.findRequiredViewAsType(source, R.id.live_image, "field 'liveImage'", RoundedImageView.class);
    // Bound as a plain View, so no type cast or type check is done for this field.
    target.liveMyselfSing = Utils.findRequiredView(source, R.id.live_myslef_sign, "field 'liveMyselfSing'");
    target.liveStatusGroup = Utils.findRequiredViewAsType(source, R.id.live_status_group, "field 'liveStatusGroup'", LinearLayout.class);
    target.liveTime = Utils.findRequiredViewAsType(source, R.id.live_time, "field 'liveTime'", TextView.class);
    target.liveNostart = Utils.findRequiredViewAsType(source, R.id.live_nostart, "field 'liveNostart'", TextView.class);
    target.liveStart = Utils.findRequiredViewAsType(source, R.id.live_start, "field 'liveStart'", TextView.class);
    target.liveCalanderGroup = Utils.findRequiredViewAsType(source, R.id.live_calander_group, "field 'liveCalanderGroup'", LinearLayout.class);
    target.liveDay = Utils.findRequiredViewAsType(source, R.id.live_day, "field 'liveDay'", TextView.class);
    target.liveMonth = Utils.findRequiredViewAsType(source, R.id.live_month, "field 'liveMonth'", TextView.class);
    target.liveTopGroup = Utils.findRequiredViewAsType(source, R.id.live_top_group, "field 'liveTopGroup'", LinearLayout.class);
    target.liveTitle = Utils.findRequiredViewAsType(source, R.id.live_title, "field 'liveTitle'", TextView.class);
    target.liveSubcribe = Utils.findRequiredViewAsType(source, R.id.live_subcribe, "field 'liveSubcribe'", TextView.class);
    target.liveBtn = Utils.findRequiredViewAsType(source, R.id.live_btn, "field 'liveBtn'", TextView.class);
    target.liveMyselfGroup = Utils.findRequiredViewAsType(source, R.id.live_myself_group, "field 'liveMyselfGroup'", LinearLayout.class);
    target.liveMyslef = Utils.findRequiredViewAsType(source, R.id.live_myslef, "field 'liveMyslef'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can be cleared through it before the member itself is
    // nulled.
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.liveGroup = null;
    target.liveImage = null;
    target.liveMyselfSing = null;
    target.liveStatusGroup = null;
    target.liveTime = null;
    target.liveNostart = null;
    target.liveStart = null;
    target.liveCalanderGroup = null;
    target.liveDay = null;
    target.liveMonth = null;
    target.liveTopGroup = null;
    target.liveTitle = null;
    target.liveSubcribe = null;
    target.liveBtn = null;
    target.liveMyselfGroup = null;
    target.liveMyslef = null;

    // Nulled last so the guard above trips on the next call.
    this.target = null;
  }
}

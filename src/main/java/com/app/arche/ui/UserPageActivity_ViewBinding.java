/*
 * Connects the views of UserPageActivity's layout to its fields and forwards user events to it.
 * The constructor looks up each required view by id, stores it on the target, and attaches
 * listeners that call back into the activity; unbind() reverses all of it. The views that carry
 * listeners are also kept in this binding's own fields, so unbind() can detach those listeners
 * later. The constructor must run before the activity touches any bound field, and after unbind()
 * those fields are null again.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.arche.ui.observable.ObserverHeaderActivity_ViewBinding;
import com.brilator.BrilaTorApp.R;

public class UserPageActivity_ViewBinding<T extends UserPageActivity> extends ObserverHeaderActivity_ViewBinding<T> {
  /**
   * Kept only so unbind() can remove the click listener set in the constructor.
   */
  private View userHeadImageView;

  private View btnMoreView;

  /**
   * Held as a plain View and cast to ViewPager when the listener is added and removed, so the
   * layout must supply a ViewPager under this id or the cast fails.
   */
  private View scrollView;

  /**
   * The same instance is needed in unbind(), because removeOnPageChangeListener removes the exact
   * listener object that was added.
   */
  private ViewPager.OnPageChangeListener scrollViewPageChangeListener;

  @UiThread
  public UserPageActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The assignment inside the argument keeps the found view in the local, so it can be cast to
    // ImageView for the field and also stored and given a listener. The message names both the
    // field and the method, so a missing view reports both users.
    target.userHeadImage = Utils.castView(view = Utils.findRequiredView(source, R.id.user_head_image, "field 'userHeadImage' and method 'onClick'"), R.id.user_head_image, "field 'userHeadImage'", ImageView.class);
    userHeadImageView = view;
    // Both click listeners send the tapped view to the same target.onClick, so the view passed in
    // is the only way to tell the head image from the more button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_text, "field 'userNameText'", TextView.class);
    target.userDescText = Utils.findRequiredViewAsType(source, R.id.user_desc_text, "field 'userDescText'", TextView.class);
    target.userFollowText = Utils.findRequiredViewAsType(source, R.id.user_follow_text, "field 'userFollowText'", TextView.class);
    target.userScore = Utils.findRequiredViewAsType(source, R.id.user_score, "field 'userScore'", TextView.class);
    target.userScoreGroup = Utils.findRequiredViewAsType(source, R.id.user_score_group, "field 'userScoreGroup'", RelativeLayout.class);
    // Bound as a plain View with no type check, like mURadioBtnGroup below, so any view type under
    // this id is accepted.
    target.userScoreDivider = Utils.findRequiredView(source, R.id.user_score_divider, "field 'userScoreDivider'");
    target.userFans = Utils.findRequiredViewAsType(source, R.id.user_fans, "field 'userFans'", TextView.class);
    target.userFansGroup = Utils.findRequiredViewAsType(source, R.id.user_fans_group, "field 'userFansGroup'", RelativeLayout.class);
    target.userFollowing = Utils.findRequiredViewAsType(source, R.id.user_following, "field 'userFollowing'", TextView.class);
    target.userFollowingGroup = Utils.findRequiredViewAsType(source, R.id.user_following_group, "field 'userFollowingGroup'", RelativeLayout.class);
    target.userOpusTip = Utils.findRequiredViewAsType(source, R.id.user_opus_tip, "field 'userOpusTip'", TextView.class);
    target.userOpusMore = Utils.findRequiredViewAsType(source, R.id.user_opus_more, "field 'userOpusMore'", TextView.class);
    target.opusRecyclerView = Utils.findRequiredViewAsType(source, R.id.opus_recyclerView, "field 'opusRecyclerView'", RecyclerView.class);
    target.userOpusGroup = Utils.findRequiredViewAsType(source, R.id.user_opus_group, "field 'userOpusGroup'", LinearLayout.class);
    target.mHeadBgImageView = Utils.findRequiredViewAsType(source, R.id.img_head_bg, "field 'mHeadBgImageView'", ImageView.class);
    target.mURadioBtnGroup = Utils.findRequiredView(source, R.id.radio_Btn_group, "field 'mURadioBtnGroup'");
    // mBtnMore is typed as View, so the found view is assigned directly without castView.
    view = Utils.findRequiredView(source, R.id.btn_more, "field 'mBtnMore' and method 'onClick'");
    target.mBtnMore = view;
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This id comes from the player library's resource class rather than the app's own. Only
    // onPageSelected is forwarded; the other two callbacks are left empty.
    view = Utils.findRequiredView(source, com.dl7.player.R.id.scrollView, "method 'onPageSelected'");
    scrollView = view;
    scrollViewPageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int p0) {
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(scrollViewPageChangeListener);
  }

  @Override
  public void unbind() {
    // Captured before super.unbind(), so the fields below are cleared through this local whatever
    // the parent does with its own reference.
    T target = this.target;
    super.unbind();

    target.userHeadImage = null;
    target.userNameText = null;
    target.userDescText = null;
    target.userFollowText = null;
    target.userScore = null;
    target.userScoreGroup = null;
    target.userScoreDivider = null;
    target.userFans = null;
    target.userFansGroup = null;
    target.userFollowing = null;
    target.userFollowingGroup = null;
    target.userOpusTip = null;
    target.userOpusMore = null;
    target.opusRecyclerView = null;
    target.userOpusGroup = null;
    target.mHeadBgImageView = null;
    target.mURadioBtnGroup = null;
    target.mBtnMore = null;

    // Listeners are detached before the references are dropped, since nulling the fields first
    // would leave no way to reach the views.
    userHeadImageView.setOnClickListener(null);
    userHeadImageView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    ((ViewPager) scrollView).removeOnPageChangeListener(scrollViewPageChangeListener);
    scrollViewPageChangeListener = null;
    scrollView = null;
  }
}

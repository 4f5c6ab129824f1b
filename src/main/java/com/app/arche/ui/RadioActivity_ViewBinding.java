/*
 * Looks up RadioActivity's background image, its seven tappable views, the comment count text and
 * the root layout, and stores them in the activity's fields. A tap on any of the seven goes to the
 * activity's single onClick(View), with the tapped view passed in. Each tappable view is also kept
 * in a private field of this binding so unbind can take its listener off again. unbind nulls the
 * activity's fields first and then detaches the listeners.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

/**
 * Binds RadioActivity's views and routes its seven buttons to onClick.
 */
public class RadioActivity_ViewBinding<T extends RadioActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The binding's own references to the clickable views. The activity's fields are nulled on
   * unbind, so unbind uses these to remove the listeners.
   */
  private View viewRadioLeftMenu;
  private View viewRadioRightMenu;
  private View viewRadioModeBtn;
  private View viewRadioCommentBtn;
  private View viewRadioCollectionBtn;
  private View viewRadioArewardBtn;
  private View viewRadioMoreBtn;

  @UiThread
  public RadioActivity_ViewBinding(final T target, View source) {
    super(target, source);

    // One local is reused for each clickable view: the view is found, cast into its field,
    // remembered, then given its listener.
    View view;
    target.mRadioImageBg = Utils.findRequiredViewAsType(source, R.id.radio_bg_image, "field 'mRadioImageBg'", ImageView.class);
    // findRequiredView is used instead of the typed lookup because the view also needs a listener.
    // The message names both the field and onClick for the exception thrown on a missing id.
    view = Utils.findRequiredView(source, R.id.radio_left_menu, "field 'mRadioLeftMenu' and method 'onClick'");
    target.mRadioLeftMenu = Utils.castView(view, R.id.radio_left_menu, "field 'mRadioLeftMenu'", ImageView.class);
    viewRadioLeftMenu = view;
    // Butter Knife's debouncing listener drops a tap that arrives while another is still being
    // handled, so a double tap calls onClick once. The anonymous class captures target, which is
    // why target is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_right_menu, "field 'mRadioRightMenu' and method 'onClick'");
    target.mRadioRightMenu = Utils.castView(view, R.id.radio_right_menu, "field 'mRadioRightMenu'", ImageView.class);
    viewRadioRightMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_mode_btn, "field 'mRadioModeBtn' and method 'onClick'");
    target.mRadioModeBtn = Utils.castView(view, R.id.radio_mode_btn, "field 'mRadioModeBtn'", ImageView.class);
    viewRadioModeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_comment_btn, "field 'mRadioCommentBtn' and method 'onClick'");
    // Stored without castView, so the comment button may be any View type in the layout.
    target.mRadioCommentBtn = view;
    viewRadioCommentBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_collection_btn, "field 'mRadioLikeBtn' and method 'onClick'");
    // The radio_collection_btn id fills the field named mRadioLikeBtn.
    target.mRadioLikeBtn = Utils.castView(view, R.id.radio_collection_btn, "field 'mRadioLikeBtn'", ImageView.class);
    viewRadioCollectionBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_areward_btn, "field 'mRadioArewardBtn' and method 'onClick'");
    target.mRadioArewardBtn = Utils.castView(view, R.id.radio_areward_btn, "field 'mRadioArewardBtn'", ImageView.class);
    viewRadioArewardBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_more_btn, "field 'mRadioMoreBtn' and method 'onClick'");
    target.mRadioMoreBtn = Utils.castView(view, R.id.radio_more_btn, "field 'mRadioMoreBtn'", ImageView.class);
    viewRadioMoreBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCommentCountView = Utils.findRequiredViewAsType(source, R.id.radio_text_comment_count, "field 'mCommentCountView'", TextView.class);
    target.mRadioRootView = Utils.findRequiredViewAsType(source, R.id.radio_rootview, "field 'mRadioRootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mRadioImageBg = null;
    target.mRadioLeftMenu = null;
    target.mRadioRightMenu = null;
    target.mRadioModeBtn = null;
    target.mRadioCommentBtn = null;
    target.mRadioLikeBtn = null;
    target.mRadioArewardBtn = null;
    target.mRadioMoreBtn = null;
    target.mCommentCountView = null;
    target.mRadioRootView = null;

    // Each listener holds target, so clearing it keeps the views from holding the activity. unbind
    // must run only once, since these fields are null after the first call.
    viewRadioLeftMenu.setOnClickListener(null);
    viewRadioLeftMenu = null;
    viewRadioRightMenu.setOnClickListener(null);
    viewRadioRightMenu = null;
    viewRadioModeBtn.setOnClickListener(null);
    viewRadioModeBtn = null;
    viewRadioCommentBtn.setOnClickListener(null);
    viewRadioCommentBtn = null;
    viewRadioCollectionBtn.setOnClickListener(null);
    viewRadioCollectionBtn = null;
    viewRadioArewardBtn.setOnClickListener(null);
    viewRadioArewardBtn = null;
    viewRadioMoreBtn.setOnClickListener(null);
    viewRadioMoreBtn = null;
  }
}

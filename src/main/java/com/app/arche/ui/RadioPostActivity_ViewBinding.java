/*
 * Binds RadioPostActivity's view fields and routes clicks on its three tab buttons to the
 * activity's onClick. The constructor looks up each view after the base binding runs. unbind
 * clears the fields and detaches the click listeners after the base unbind.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class RadioPostActivity_ViewBinding<T extends RadioPostActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The button views are kept here rather than in the activity, so that unbind can remove the
   * listeners this class installed.
   */
  private View btnChooseLrcView;
  private View btnChangePostView;
  private View btnShareView;

  @UiThread
  public RadioPostActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.mBgImageView = Utils.findRequiredViewAsType(source, R.id.radio_bg_image, "field 'mBgImageView'", ImageView.class);
    target.mTvLrc = Utils.findRequiredViewAsType(source, R.id.tv_lrc, "field 'mTvLrc'", TextView.class);
    target.mImgPost = Utils.findRequiredViewAsType(source, R.id.img_post, "field 'mImgPost'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The divider lines and the poster group are plain View fields, so they are looked up without
    // a type check.
    target.mLine1 = Utils.findRequiredView(source, R.id.line1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.line2, "field 'mLine2'");
    target.mLine3 = Utils.findRequiredView(source, R.id.line3, "field 'mLine3'");
    target.mGroupPoster = Utils.findRequiredView(source, R.id.groupPoster, "field 'mGroupPoster'");
    target.mTvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'mTvMusicTitle'", TextView.class);
    View view;
    // The quoted method name only labels a failed lookup, and this view is not stored on the
    // target.
    view = Utils.findRequiredView(source, R.id.btn_choose_lrc, "method 'onClick'");
    btnChooseLrcView = view;
    // Clicks go through Butter Knife's debouncing listener, which ignores further clicks until a
    // reset posted to the main thread runs. They then reach the shared onClick, which switches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_post, "method 'onClick'");
    btnChangePostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind() so its fields can still be cleared afterwards.
    T target = this.target;
    super.unbind();

    target.mBgImageView = null;
    target.mTvLrc = null;
    target.mImgPost = null;
    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mLine3 = null;
    target.mGroupPoster = null;
    target.mTvMusicTitle = null;

    // Removing the listeners drops the hold that the anonymous click classes keep on the target
    // activity.
    btnChooseLrcView.setOnClickListener(null);
    btnChooseLrcView = null;
    btnChangePostView.setOnClickListener(null);
    btnChangePostView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
  }
}

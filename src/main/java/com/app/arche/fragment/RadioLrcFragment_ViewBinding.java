/*
 * Connects the fragment's bound fields to views found by id in its layout, and routes clicks on
 * five views to the fragment's onClick. The constructor looks up each required view and casts it
 * to the field's type. For each click target it keeps the view in a private field and sets a
 * debouncing listener that forwards to target.onClick. unbind comes after construction: it clears
 * every view field on the target, then removes each listener and drops the kept references.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.arche.widget.lrc.LrcView;
import com.brilator.BrilaTorApp.R;

public class RadioLrcFragment_ViewBinding<T extends RadioLrcFragment> extends BaseFragment_ViewBinding<T> {
  /**
   * The clickable views are kept only so unbind can remove their listeners; btnCloseView has no
   * matching field on the fragment.
   */
  private View btnLrcView;

  private View btnStoryView;

  private View textStoryView;

  private View textLrcView;

  private View btnCloseView;

  @UiThread
  public RadioLrcFragment_ViewBinding(final T target, View source) {
    super(target, source);

    // A missing id or a wrong view type fails here, and the quoted text names the field in the
    // error.
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrcView, "field 'mLrcView'", LrcView.class);
    View view;
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.btnLrc, "field 'mBtnLrc' and method 'onClick'");
    target.mBtnLrc = Utils.castView(view, R.id.btnLrc, "field 'mBtnLrc'", AppCompatButton.class);
    btnLrcView = view;
    // The debouncing listener stops rapid repeated taps from reaching onClick more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStory, "field 'mBtnStory' and method 'onClick'");
    target.mBtnStory = Utils.castView(view, R.id.btnStory, "field 'mBtnStory'", AppCompatButton.class);
    btnStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textStory, "field 'mTextStory' and method 'onClick'");
    target.mTextStory = Utils.castView(view, R.id.textStory, "field 'mTextStory'", TextView.class);
    textStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mGroupControl = Utils.findRequiredView(source, R.id.groupControl, "field 'mGroupControl'");
    target.mImgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'mImgCover'", ImageView.class);
    target.mTvSongTitle = Utils.findRequiredViewAsType(source, R.id.tvSongTitle, "field 'mTvSongTitle'", TextView.class);
    target.mTvMusician = Utils.findRequiredViewAsType(source, R.id.tvMusician, "field 'mTvMusician'", TextView.class);
    target.mGroupTextStory = Utils.findRequiredViewAsType(source, R.id.groupTextStory, "field 'mGroupTextStory'", ViewGroup.class);
    target.viewGroup = Utils.findRequiredView(source, R.id.group, "field 'viewGroup'");
    view = Utils.findRequiredView(source, R.id.textLrc, "field 'mTextLrc' and method 'onClick'");
    target.mTextLrc = Utils.castView(view, R.id.textLrc, "field 'mTextLrc'", TextView.class);
    textLrcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mGroupTextLrc = Utils.findRequiredViewAsType(source, R.id.groupTextLrc, "field 'mGroupTextLrc'", ScrollView.class);
    target.mGroupLrc = Utils.findRequiredViewAsType(source, R.id.groupLrc, "field 'mGroupLrc'", FrameLayout.class);
    // btnClose only has a handler and no field, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'onClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind, so the clearing below works on it
    // whatever state the base class leaves.
    T target = this.target;

    super.unbind();

    target.mLrcView = null;
    target.mBtnLrc = null;
    target.mBtnStory = null;
    target.mTextStory = null;
    target.mProgressBar = null;
    target.mGroupControl = null;
    target.mImgCover = null;
    target.mTvSongTitle = null;
    target.mTvMusician = null;
    target.mGroupTextStory = null;
    target.viewGroup = null;
    target.mTextLrc = null;
    target.mGroupTextLrc = null;
    target.mGroupLrc = null;

    // Listeners are removed so views that outlive the binding no longer reach the fragment through
    // target.
    btnLrcView.setOnClickListener(null);
    btnLrcView = null;
    btnStoryView.setOnClickListener(null);
    btnStoryView = null;
    textStoryView.setOnClickListener(null);
    textStoryView = null;
    textLrcView.setOnClickListener(null);
    textLrcView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}

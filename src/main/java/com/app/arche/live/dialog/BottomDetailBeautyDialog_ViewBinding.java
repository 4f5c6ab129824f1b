/*
 * Connects the beauty panel dialog's close image and four StateButtons to its fields, and sends
 * every click on them to the dialog's single onClick. Each of these views is also held in a
 * private field so that unbind can remove the listener set on it. unbind may run only once, and
 * afterwards the dialog's fields are null.
 */
package com.app.arche.live.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.arche.view.StateButton;

import com.brilator.BrilaTorApp.R;

/**
 * Written by hand in ButterKnife's form: binds the beauty panel's close button and four filter buttons to onClick.
 */
public class BottomDetailBeautyDialog_ViewBinding<T extends BottomDetailBeautyDialog> implements Unbinder {
  /**
   * The dialog being bound. It is null after unbind, which makes a second unbind throw.
   */
  protected T target;

  private View view_close;

  private View view_btn1;

  private View view_btn2;

  private View view_btn3;

  private View view_btn4;

  @UiThread
  public BottomDetailBeautyDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookup, then cast: this fails if the id is absent or if the view is not an ImageView, and
    // the message names the field.
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    view_close = view;
    // DebouncingOnClickListener ignores further clicks until its re-enable step runs on the main
    // thread, so a rapid double tap reaches onClick once. onClick has to tell the five views apart
    // by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn1, "field 'mBtn1' and method 'onClick'");
    target.mBtn1 = Utils.castView(view, R.id.btn1, "field 'mBtn1'", StateButton.class);
    view_btn1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "field 'mBtn2' and method 'onClick'");
    target.mBtn2 = Utils.castView(view, R.id.btn2, "field 'mBtn2'", StateButton.class);
    view_btn2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "field 'mBtn3' and method 'onClick'");
    target.mBtn3 = Utils.castView(view, R.id.btn3, "field 'mBtn3'", StateButton.class);
    view_btn3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn4, "field 'mBtn4' and method 'onClick'");
    target.mBtn4 = Utils.castView(view, R.id.btn4, "field 'mBtn4'", StateButton.class);
    view_btn4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the resets below, so a repeat call is stopped at the guard.
    this.target = null;

    target.mClose = null;
    target.mBtn1 = null;
    target.mBtn2 = null;
    target.mBtn3 = null;
    target.mBtn4 = null;

    // Listeners are removed through the held views, because the target's fields were just nulled.
    view_close.setOnClickListener(null);
    view_close = null;
    view_btn1.setOnClickListener(null);
    view_btn1 = null;
    view_btn2.setOnClickListener(null);
    view_btn2 = null;
    view_btn3.setOnClickListener(null);
    view_btn3 = null;
    view_btn4.setOnClickListener(null);
    view_btn4 = null;
  }
}

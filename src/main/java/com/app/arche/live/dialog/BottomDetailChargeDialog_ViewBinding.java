/*
 * Connects the recharge sheet dialog's views. It binds a RecyclerView field, two clickable fields
 * (the choose image and the choose text) and four click-only views (the outside area, the back
 * arrow, the back text and the charge button). All clicks are routed to the dialog's single
 * onClick, and the six clicked views are also kept privately so unbind can detach their listeners.
 */
package com.app.arche.live.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


import com.brilator.BrilaTorApp.R;

/**
 * Written by hand in ButterKnife's form: binds the recharge sheet's views and routes its clicks to onClick.
 */
public class BottomDetailChargeDialog_ViewBinding<T extends BottomDetailChargeDialog> implements Unbinder {
  protected T target;

  /**
   * The private view holders below mirror each listener set in the constructor and exist only for
   * unbind.
   */
  private View view_img_choose;

  private View view_btn_choose;

  private View view_touch_outside;

  private View view_arrow_back;

  private View view_tv_back;

  private View view_btn_charge;

  @UiThread
  public BottomDetailChargeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The list has no click binding, so it needs no private holder; unbind only nulls its field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_choose, "field 'mImgChoose' and method 'onClick'");
    target.mImgChoose = Utils.castView(view, R.id.img_choose, "field 'mImgChoose'", ImageView.class);
    view_img_choose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_choose, "field 'mBtnChoose' and method 'onClick'");
    target.mBtnChoose = Utils.castView(view, R.id.btn_choose, "field 'mBtnChoose'", TextView.class);
    view_btn_choose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Click-only binding: the view must exist, or the lookup throws. It is not stored on the
    // dialog, so only the private holder references it.
    view = Utils.findRequiredView(source, R.id.touch_outside, "method 'onClick'");
    view_touch_outside = view;
    // Debounced: a repeat tap that arrives before the main thread re-enables clicks is ignored, so
    // one double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.arrow_back, "method 'onClick'");
    view_arrow_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    view_tv_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_charge, "method 'onClick'");
    view_btn_charge = view;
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
    // Nulled before any cleanup, so a later unbind throws rather than touching the views twice.
    this.target = null;

    target.mRecyclerView = null;
    target.mImgChoose = null;
    target.mBtnChoose = null;

    // Detaching drops each anonymous listener's hold on target. Nulling the holder afterwards
    // leaves this binding with no view references.
    view_img_choose.setOnClickListener(null);
    view_img_choose = null;
    view_btn_choose.setOnClickListener(null);
    view_btn_choose = null;
    view_touch_outside.setOnClickListener(null);
    view_touch_outside = null;
    view_arrow_back.setOnClickListener(null);
    view_arrow_back = null;
    view_tv_back.setOnClickListener(null);
    view_tv_back = null;
    view_btn_charge.setOnClickListener(null);
    view_btn_charge = null;
  }
}

/*
 * Connects the gift sheet dialog's paged gift list, page indicator, balance text and send button
 * to its fields. Clicks on the send button, the outside area and the recharge button are routed to
 * the dialog's onClick. unbind nulls the four fields and strips the three listeners, so the
 * binding keeps no view reference.
 */
package com.app.arche.live.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.arche.widget.pagerecycler.MyRecyclerView;
import com.app.arche.widget.pagerecycler.PageIndicatorView;

import com.brilator.BrilaTorApp.R;

/**
 * Written by hand in ButterKnife's form: binds the gift sheet's views and routes its clicks to onClick.
 */
public class BottomDetailGiftDialog_ViewBinding<T extends BottomDetailGiftDialog> implements Unbinder {
  protected T target;

  private View view_btn_send;

  private View view_touch_outside;

  private View view_btn_recharge;

  @UiThread
  public BottomDetailGiftDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Typed lookup: besides requiring the id, it fails unless the view is a MyRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.page_recycler_view, "field 'mRecyclerView'", MyRecyclerView.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", PageIndicatorView.class);
    // mBtnSend is both a field and a click source. It is found once, cast, and also kept in
    // view_btn_send for unbind.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'onClick'");
    target.mBtnSend = Utils.castView(view, R.id.btn_send, "field 'mBtnSend'", TextView.class);
    view_btn_send = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    // The touch-outside area and the recharge button are click-only, so they live only in the
    // private holders.
    view = Utils.findRequiredView(source, R.id.touch_outside, "method 'onClick'");
    view_touch_outside = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recharge, "method 'onClick'");
    view_btn_recharge = view;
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
    // Set to null first, so a second unbind fails at the guard above.
    this.target = null;

    target.mRecyclerView = null;
    target.mIndicator = null;
    target.mBtnSend = null;
    target.mTvBalance = null;

    // Each anonymous listener captured target, so removing them stops the views from keeping the
    // dialog reachable.
    view_btn_send.setOnClickListener(null);
    view_btn_send = null;
    view_touch_outside.setOnClickListener(null);
    view_touch_outside = null;
    view_btn_recharge.setOnClickListener(null);
    view_btn_recharge = null;
  }
}

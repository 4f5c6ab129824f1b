/*
 * ButterKnife binding for the show detail screen. The constructor first lets the base binding run,
 * then finds each required view by id in source, casts it to the field's type and stores it on the
 * activity. The buy button and the toolbar menu also get debounced click listeners that forward to
 * target.onClick. unbind nulls every field and detaches both listeners.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class PerformanceDetailActivity_ViewBinding<T extends PerformanceDetailActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * The raw buy-button view is kept so unbind can remove its click listener.
   */
  private View viewTextBuy;

  /**
   * Likewise kept for detaching the toolbar menu's listener in unbind.
   */
  private View viewToolbarMenu;

  @UiThread
  public PerformanceDetailActivity_ViewBinding(final T target, View source) {
    // The base binding runs first and handles the views declared by BaseActivity.
    super(target, source);

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mImgPosterBg = Utils.findRequiredViewAsType(source, R.id.imgPosterBg, "field 'mImgPosterBg'", ImageView.class);
    target.mImgPoster = Utils.findRequiredViewAsType(source, R.id.imgPoster, "field 'mImgPoster'", ImageView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.textStatus, "field 'mTextStatus'", TextView.class);
    target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.textPrice, "field 'mTextPrice'", TextView.class);
    // Looked up as a plain View first, because the same object gets both the typed field and the
    // click listener. A missing id makes findRequiredView throw with this description.
    view = Utils.findRequiredView(source, R.id.textBuy, "field 'mTextBuy' and method 'onClick'");
    target.mTextBuy = Utils.castView(view, R.id.textBuy, "field 'mTextBuy'", TextView.class);
    viewTextBuy = view;
    // DebouncingOnClickListener ignores further clicks until its reset runs on the next
    // main-thread pass, so a double tap opens one buy page, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
    target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.textAddress, "field 'mTextAddress'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.toolbarMenu, "field 'mToolbarMenu' and method 'onClick'");
    target.mToolbarMenu = Utils.castView(view, R.id.toolbarMenu, "field 'mToolbarMenu'", ImageView.class);
    viewToolbarMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before super.unbind(), so the fields below can be cleared whatever the
    // base does with this.target.
    T target = this.target;
    super.unbind();

    target.mToolbar = null;
    target.mImgPosterBg = null;
    target.mImgPoster = null;
    target.mTextTitle = null;
    target.mTextStatus = null;
    target.mTextPrice = null;
    target.mTextBuy = null;
    target.mTextTime = null;
    target.mTextAddress = null;
    target.mWebView = null;
    target.mToolbarMenu = null;

    // Detaching the listeners removes the views' references back to the activity through target.
    viewTextBuy.setOnClickListener(null);
    viewTextBuy = null;
    viewToolbarMenu.setOnClickListener(null);
    viewToolbarMenu = null;
  }
}

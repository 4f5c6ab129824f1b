/*
 * Binds the message screen's toolbar, tab layout and view pager into the activity's fields and
 * nulls them in unbind. It uses the same toolbar, tabLayout and viewPager ids as the income
 * screen.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class MyMessageActivity_ViewBinding<T extends MyMessageActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public MyMessageActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    // The local copy is taken before super.unbind() so the three fields can still be cleared
    // afterwards.
    T target = this.target;

    super.unbind();

    target.mToolbar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}

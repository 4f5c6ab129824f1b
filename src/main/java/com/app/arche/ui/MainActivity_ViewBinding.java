/*
 * Looks up the main screen's pager, tab radio group and tab dot in the layout, stores them in the
 * activity's fields and nulls them again in unbind.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class MainActivity_ViewBinding<T extends MainActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabGroup = Utils.findRequiredViewAsType(source, R.id.main_tab_group, "field 'mTabGroup'", RadioGroup.class);
    target.mTabDot = Utils.findRequiredViewAsType(source, R.id.main_tab_dot, "field 'mTabDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is kept in a local before super.unbind() so these fields can still be nulled
    // whatever the base call does.
    T target = this.target;
    super.unbind();

    target.mViewPager = null;
    target.mTabGroup = null;
    target.mTabDot = null;
  }
}

/*
 * Binds the header activity's views in the ButterKnife style. The constructor looks up each view
 * in the source view, casts it to the field's type and assigns it to the target.
 * findRequiredViewAsType throws if a view is missing, so a layout without one of these ids fails
 * here rather than at first use. unbind clears the same fields after the superclass unbind.
 */
package com.app.arche.ui.observable;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.ui.BaseActivity_ViewBinding;
import com.app.arche.view.observable.ObserverView;
import com.app.arche.view.observable.ObserverViewPager;
import com.dl7.player.R;

public class ObserverHeaderActivity_ViewBinding<T extends ObserverHeaderActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public ObserverHeaderActivity_ViewBinding(T target, View source) {
    super(target, source);

    // The pager's id comes from the player module's R class, while the others use the app's R
    // class.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mViewPager'", ObserverViewPager.class);
    target.mTabGroupLayout = Utils.findRequiredViewAsType(source, com.brilator.BrilaTorApp.R.id.tab_group_layout, "field 'mTabGroupLayout'", RelativeLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, com.brilator.BrilaTorApp.R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mHeaderView = Utils.findRequiredViewAsType(source, com.brilator.BrilaTorApp.R.id.headerView, "field 'mHeaderView'", LinearLayout.class);
    target.mViewObserver = Utils.findRequiredViewAsType(source, com.brilator.BrilaTorApp.R.id.viewObserver, "field 'mViewObserver'", ObserverView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, com.brilator.BrilaTorApp.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, com.brilator.BrilaTorApp.R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
    target.mShareMenuBtn = Utils.findRequiredViewAsType(source, com.brilator.BrilaTorApp.R.id.toolbarrepeat, "field 'mShareMenuBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is read before super.unbind so its fields can still be cleared afterwards.
    // Clearing mHeaderView is why getHeaderScrollY checks it for null.
    super.unbind();

    target.mViewPager = null;
    target.mTabGroupLayout = null;
    target.mTabLayout = null;
    target.mHeaderView = null;
    target.mViewObserver = null;
    target.mToolbar = null;
    target.mToolbarTitle = null;
    target.mShareMenuBtn = null;
  }
}

/*
 * Click listener that routes each click to
 * DymicListFactory.DymicMusicItem._lambda$setMiddleUserView$15. It passes the bean captured by
 * lambdaFactory$ first, then the view that was clicked.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$14 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  /**
   * Set once in the constructor, so the handler always receives the bean this listener was built
   * for, even after many clicks.
   */
  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$14(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$14(item, bean);
  }

  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$14(item, bean);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setMiddleUserView$15(bean, view);
  }
}

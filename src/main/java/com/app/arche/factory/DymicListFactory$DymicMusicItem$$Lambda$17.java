/*
 * Click listener that calls the captured item's _lambda$setLikeViewNum$19 on every click. It
 * passes the bean chosen when this listener was created, then the clicked view.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$17 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  /**
   * Final and never reassigned, so repeated clicks keep reporting this one bean rather than any
   * later one.
   */
  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$17(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$17(item, bean);
  }

  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$17(item, bean);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setLikeViewNum$19(bean, view);
  }
}

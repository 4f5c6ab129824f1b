/*
 * Connects a click to the captured item's _lambda$setMiddleUserView$16. It hands over the
 * DynamicBean fixed at construction along with the clicked view, in that order.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$15 implements View.OnClickListener {
  /**
   * There is no null check, so a null item only fails when a click arrives, as a
   * NullPointerException from onClick.
   */
  private final DymicListFactory.DymicMusicItem item;

  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$15(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$15(item, bean);
  }

  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$15(item, bean);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setMiddleUserView$16(bean, view);
  }
}

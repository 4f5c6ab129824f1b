/*
 * Forwards each click, with the DynamicBean bound by lambdaFactory$, to
 * DymicListFactory.DymicMusicItem._lambda$setMiddleUserView$17. The bean is passed first and the
 * view second.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$16 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$16(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$16(item, bean);
  }

  /**
   * Creates a new listener every time, binding both arguments permanently; rebinding to another
   * bean means calling this again.
   */
  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$16(item, bean);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setMiddleUserView$17(bean, view);
  }
}

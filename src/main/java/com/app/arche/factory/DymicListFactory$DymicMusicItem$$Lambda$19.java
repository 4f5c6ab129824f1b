/*
 * Forwards every click to the captured item's _lambda$setRepeatView$23. The DynamicBean fixed at
 * construction goes first and the clicked view second.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$19 implements View.OnClickListener {
  /**
   * Not null-checked here, so a missing item would raise a NullPointerException only inside
   * onClick.
   */
  private final DymicListFactory.DymicMusicItem item;

  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$19(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$19(item, bean);
  }

  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$19(item, bean);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setRepeatView$23(bean, view);
  }
}

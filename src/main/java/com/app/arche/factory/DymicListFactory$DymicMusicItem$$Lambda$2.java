/*
 * Click listener that passes each click to
 * DymicListFactory.DymicMusicItem._lambda$setRepeatHeadView$1. It supplies the bean bound by
 * lambdaFactory$ together with the clicked view.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$2 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  /**
   * Fixed at creation, so the same bean goes to the handler on every click of this listener.
   */
  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$2(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$2(item, bean);
  }

  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$2(item, bean);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setRepeatHeadView$1(bean, view);
  }
}

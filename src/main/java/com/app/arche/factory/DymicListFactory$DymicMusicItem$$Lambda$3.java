/*
 * Sends each click to DymicListFactory.DymicMusicItem._lambda$setRepeatHeadView$2. It passes the
 * DynamicBean fixed by lambdaFactory$ first and the clicked view second.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$3 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$3(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$3(item, bean);
  }

  /**
   * Returns a new listener per call; each keeps its own item and bean and shares no state with
   * other instances.
   */
  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$3(item, bean);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setRepeatHeadView$2(bean, view);
  }
}

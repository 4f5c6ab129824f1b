/*
 * Bridges a dynamic callback back into a DymicListFactory.DymicMusicItem. lambdaFactory$ captures
 * the item and one DynamicBean. Each onDynamicCallback then calls the item's
 * _lambda$jumpDynamicDetail$0 with that captured bean first and the incoming result second.
 */
package com.app.arche.factory;

import com.app.arche.control.OnDynamicCallbackListener;
import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$1 implements OnDynamicCallbackListener {
  /**
   * Nothing checks this for null, so a null item surfaces as a NullPointerException only when the
   * callback fires, not at construction.
   */
  private final DymicListFactory.DymicMusicItem item;

  /**
   * This is fixed for the listener's lifetime, so every callback passes this same bean whatever
   * result arrives.
   */
  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$1(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static OnDynamicCallbackListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$1(item, bean);
  }

  public static OnDynamicCallbackListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$1(item, bean);
  }

  @Override
  public void onDynamicCallback(DynamicBean result) {
    item._lambda$jumpDynamicDetail$0(bean, result);
  }
}

/*
 * Turns each onDynamicCallback into a call to DymicListFactory.DymicMusicItem._lambda$null$5. It
 * passes the DynamicBean captured by lambdaFactory$ first and the callback's result second.
 */
package com.app.arche.factory;

import com.app.arche.control.OnDynamicCallbackListener;
import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$23 implements OnDynamicCallbackListener {
  private final DymicListFactory.DymicMusicItem item;

  /**
   * This bean is fixed at construction and is distinct from the result parameter, so the handler
   * always receives both the original bean and whatever the callback reports.
   */
  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$23(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static OnDynamicCallbackListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$23(item, bean);
  }

  public static OnDynamicCallbackListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$23(item, bean);
  }

  @Override
  public void onDynamicCallback(DynamicBean result) {
    item._lambda$null$5(bean, result);
  }
}

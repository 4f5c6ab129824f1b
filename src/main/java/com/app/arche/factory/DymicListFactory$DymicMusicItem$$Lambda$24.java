/*
 * Dynamic callback that forwards to the captured item's _lambda$null$3. The handler receives the
 * bean bound when this listener was created, followed by the incoming result.
 */
package com.app.arche.factory;

import com.app.arche.control.OnDynamicCallbackListener;
import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$24 implements OnDynamicCallbackListener {
  private final DymicListFactory.DymicMusicItem item;

  /**
   * Set once, so however many callbacks arrive, the first argument to the handler never changes.
   */
  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$24(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static OnDynamicCallbackListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$24(item, bean);
  }

  public static OnDynamicCallbackListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$24(item, bean);
  }

  @Override
  public void onDynamicCallback(DynamicBean result) {
    // The result is passed as delivered; if the caller supplies null, that null reaches the item
    // unchanged.
    item._lambda$null$3(bean, result);
  }
}

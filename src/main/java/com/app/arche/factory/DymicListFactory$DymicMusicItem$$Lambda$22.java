/*
 * Adapts a login callback back into a DymicListFactory.DymicMusicItem. lambdaFactory$ captures a
 * String and a DynamicBean, and each onLoginSuccess hands both, plus the received code, to the
 * item's _lambda$null$18.
 */
package com.app.arche.factory;

import com.app.arche.control.OnLoginCallbackListener;
import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$22 implements OnLoginCallbackListener {
  private final DymicListFactory.DymicMusicItem item;

  /**
   * Like the bean, this is fixed when the listener is built, so a different string needs a new
   * listener from lambdaFactory$.
   */
  private final String value;

  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$22(DymicListFactory.DymicMusicItem item, String value,
      DynamicBean bean) {
    this.item = item;
    this.value = value;
    this.bean = bean;
  }

  private static OnLoginCallbackListener newInstance(DymicListFactory.DymicMusicItem item, String value,
      DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$22(item, value, bean);
  }

  public static OnLoginCallbackListener lambdaFactory$(DymicListFactory.DymicMusicItem item, String value,
      DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$22(item, value, bean);
  }

  @Override
  public void onLoginSuccess(int code) {
    // Arguments go in the order value, bean, code; the code is passed through untouched, so any
    // interpretation of it happens in the item.
    item._lambda$null$18(value, bean, code);
  }
}

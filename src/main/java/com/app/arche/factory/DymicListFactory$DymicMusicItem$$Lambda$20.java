/*
 * Implements OnLoginCallbackListener by holding a DymicListFactory.DymicMusicItem, a String and a
 * DynamicBean, all fixed by lambdaFactory$. When onLoginSuccess fires, the three are passed on
 * with the received code to the item's _lambda$null$22.
 */
package com.app.arche.factory;

import com.app.arche.control.OnLoginCallbackListener;
import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$20 implements OnLoginCallbackListener {
  private final DymicListFactory.DymicMusicItem item;

  private final String value;

  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$20(DymicListFactory.DymicMusicItem item, String value,
      DynamicBean bean) {
    this.item = item;
    this.value = value;
    this.bean = bean;
  }

  private static OnLoginCallbackListener newInstance(DymicListFactory.DymicMusicItem item, String value,
      DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$20(item, value, bean);
  }

  /**
   * Each call builds a new listener; the string and bean are stored as given, with no null check
   * or copying here.
   */
  public static OnLoginCallbackListener lambdaFactory$(DymicListFactory.DymicMusicItem item, String value,
      DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$20(item, value, bean);
  }

  @Override
  public void onLoginSuccess(int code) {
    // The argument order is value, bean, then code, and the code is forwarded unchanged, so the
    // item alone decides what each code means.
    item._lambda$null$22(value, bean, code);
  }
}

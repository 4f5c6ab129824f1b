/*
 * Sends every click, together with its view, to the captured item's _lambda$setMiddleImageView$12.
 * It adds the DynamicBean that was fixed when this listener was created.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$11 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  /**
   * Because this is final, all clicks on one listener report the same bean; showing a different
   * bean needs a new listener from lambdaFactory$.
   */
  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$11(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$11(item, bean);
  }

  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$11(item, bean);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setMiddleImageView$12(bean, view);
  }
}

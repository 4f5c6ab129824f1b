/*
 * Click listener that forwards each click to
 * DymicListFactory.DymicMusicItem._lambda$setMiddleImageView$11. It passes the DynamicBean
 * captured when lambdaFactory$ built it, followed by the clicked view.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$10 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$10(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$10(item, bean);
  }

  /**
   * Each call constructs a new listener; instances are neither cached nor shared, so two calls
   * with the same arguments give distinct objects.
   */
  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$10(item, bean);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setMiddleImageView$11(bean, view);
  }
}

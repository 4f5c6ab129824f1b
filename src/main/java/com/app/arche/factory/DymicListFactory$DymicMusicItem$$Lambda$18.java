/*
 * Routes each click to DymicListFactory.DymicMusicItem._lambda$setCommentView$21. It supplies the
 * DynamicBean captured by lambdaFactory$ and the view that received the click.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$18 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  private final DynamicBean bean;

  private DymicListFactory$DymicMusicItem$$Lambda$18(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    this.item = item;
    this.bean = bean;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$18(item, bean);
  }

  /**
   * Each call yields a fresh listener tied to the given item and bean; no instance is reused
   * across calls.
   */
  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item, DynamicBean bean) {
    return new DymicListFactory$DymicMusicItem$$Lambda$18(item, bean);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setCommentView$21(bean, view);
  }
}

/*
 * Click listener holding only a DymicListFactory.DymicMusicItem. It passes each clicked view to
 * the item's _lambda$setMiddleImageView$13, so the handler gets no bean from here.
 */
package com.app.arche.factory;

import android.view.View;

final class DymicListFactory$DymicMusicItem$$Lambda$12 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  private DymicListFactory$DymicMusicItem$$Lambda$12(DymicListFactory.DymicMusicItem item) {
    this.item = item;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item) {
    return new DymicListFactory$DymicMusicItem$$Lambda$12(item);
  }

  /**
   * Returns a new instance on every call, each bound to the given item.
   */
  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item) {
    return new DymicListFactory$DymicMusicItem$$Lambda$12(item);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setMiddleImageView$13(view);
  }
}

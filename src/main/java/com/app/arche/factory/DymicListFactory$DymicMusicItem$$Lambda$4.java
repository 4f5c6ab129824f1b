/*
 * Click listener bound only to a DymicListFactory.DymicMusicItem. It calls the item's
 * _lambda$setMiddleImageView$4 with the clicked view on every click.
 */
package com.app.arche.factory;

import android.view.View;

final class DymicListFactory$DymicMusicItem$$Lambda$4 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  private DymicListFactory$DymicMusicItem$$Lambda$4(DymicListFactory.DymicMusicItem item) {
    this.item = item;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item) {
    return new DymicListFactory$DymicMusicItem$$Lambda$4(item);
  }

  /**
   * Each call creates a new instance; no bean is captured, so all clicks reach the item with just
   * the view.
   */
  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item) {
    return new DymicListFactory$DymicMusicItem$$Lambda$4(item);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setMiddleImageView$4(view);
  }
}

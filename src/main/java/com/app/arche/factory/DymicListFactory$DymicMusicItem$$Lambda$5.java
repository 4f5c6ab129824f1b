/*
 * Holds a single DymicListFactory.DymicMusicItem and forwards each clicked view to its
 * _lambda$setMiddleImageView$6. No other data is captured.
 */
package com.app.arche.factory;

import android.view.View;

final class DymicListFactory$DymicMusicItem$$Lambda$5 implements View.OnClickListener {
  /**
   * Not null-checked, so a null item fails only when a click is delivered, not when the listener
   * is built.
   */
  private final DymicListFactory.DymicMusicItem item;

  private DymicListFactory$DymicMusicItem$$Lambda$5(DymicListFactory.DymicMusicItem item) {
    this.item = item;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item) {
    return new DymicListFactory$DymicMusicItem$$Lambda$5(item);
  }

  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item) {
    return new DymicListFactory$DymicMusicItem$$Lambda$5(item);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setMiddleImageView$6(view);
  }
}

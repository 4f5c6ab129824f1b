/*
 * Holds just a DymicListFactory.DymicMusicItem and turns every click into a call to its
 * _lambda$setMiddleImageView$14. The clicked view is the only argument.
 */
package com.app.arche.factory;

import android.view.View;

final class DymicListFactory$DymicMusicItem$$Lambda$13 implements View.OnClickListener {
  private final DymicListFactory.DymicMusicItem item;

  private DymicListFactory$DymicMusicItem$$Lambda$13(DymicListFactory.DymicMusicItem item) {
    this.item = item;
  }

  private static View.OnClickListener newInstance(DymicListFactory.DymicMusicItem item) {
    return new DymicListFactory$DymicMusicItem$$Lambda$13(item);
  }

  /**
   * A separate object is created per call; no state is kept between calls.
   */
  public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem item) {
    return new DymicListFactory$DymicMusicItem$$Lambda$13(item);
  }

  @Override
  public void onClick(View view) {
    item._lambda$setMiddleImageView$14(view);
  }
}

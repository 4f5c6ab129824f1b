/*
 * Implements OnCommentCallbackListener for a DymicListFactory.DymicMusicItem by passing each
 * reported count straight to the item's _lambda$null$20. Nothing else is captured.
 */
package com.app.arche.factory;

import com.app.arche.control.OnCommentCallbackListener;

final class DymicListFactory$DymicMusicItem$$Lambda$21 implements OnCommentCallbackListener {
  private final DymicListFactory.DymicMusicItem item;

  private DymicListFactory$DymicMusicItem$$Lambda$21(DymicListFactory.DymicMusicItem item) {
    this.item = item;
  }

  private static OnCommentCallbackListener newInstance(DymicListFactory.DymicMusicItem item) {
    return new DymicListFactory$DymicMusicItem$$Lambda$21(item);
  }

  public static OnCommentCallbackListener lambdaFactory$(DymicListFactory.DymicMusicItem item) {
    return new DymicListFactory$DymicMusicItem$$Lambda$21(item);
  }

  @Override
  public void onCommentCallback(int count) {
    // The count is forwarded as received with no range check, so zero or negative values reach the
    // item unchanged.
    item._lambda$null$20(count);
  }
}

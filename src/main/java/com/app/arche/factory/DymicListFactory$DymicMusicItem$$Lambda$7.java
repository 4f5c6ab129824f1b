/*
 * Click listener that holds only a DymicMusicItem. Each click calls the item's
 * _lambda$setMiddleImageView$8 with the clicked view, so any data the handler uses comes from the
 * item's current state rather than from this listener.
 */
package com.app.arche.factory;

import android.view.View;

final class DymicListFactory$DymicMusicItem$$Lambda$7 implements View.OnClickListener {
    private final DymicListFactory.DymicMusicItem arg$1;

    private DymicListFactory$DymicMusicItem$$Lambda$7(DymicListFactory.DymicMusicItem dymicMusicItem) {
        this.arg$1 = dymicMusicItem;
    }

    private static View.OnClickListener get$Lambda(DymicListFactory.DymicMusicItem dymicMusicItem) {
        return new DymicListFactory$DymicMusicItem$$Lambda$7(dymicMusicItem);
    }

    public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem dymicMusicItem) {
        return new DymicListFactory$DymicMusicItem$$Lambda$7(dymicMusicItem);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setMiddleImageView$8(view);
    }
}

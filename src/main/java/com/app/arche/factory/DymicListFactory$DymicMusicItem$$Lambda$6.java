/*
 * Click listener bound to one DymicMusicItem and one DynamicBean. lambdaFactory$ builds it, and
 * each click passes the stored bean and the clicked view to the item's
 * _lambda$setMiddleImageView$7.
 */
package com.app.arche.factory;

import android.view.View;

import com.app.arche.net.bean.DynamicBean;

final class DymicListFactory$DymicMusicItem$$Lambda$6 implements View.OnClickListener {
    private final DymicListFactory.DymicMusicItem arg$1;
    private final DynamicBean arg$2;

    private DymicListFactory$DymicMusicItem$$Lambda$6(DymicListFactory.DymicMusicItem dymicMusicItem, DynamicBean dynamicBean) {
        this.arg$1 = dymicMusicItem;
        this.arg$2 = dynamicBean;
    }

    private static View.OnClickListener get$Lambda(DymicListFactory.DymicMusicItem dymicMusicItem, DynamicBean dynamicBean) {
        return new DymicListFactory$DymicMusicItem$$Lambda$6(dymicMusicItem, dynamicBean);
    }

    public static View.OnClickListener lambdaFactory$(DymicListFactory.DymicMusicItem dymicMusicItem, DynamicBean dynamicBean) {
        return new DymicListFactory$DymicMusicItem$$Lambda$6(dymicMusicItem, dynamicBean);
    }

    /**
     * Both fields are final and set once, so the bean passed on is always the one captured when
     * the listener was made.
     */
    @Override
    public void onClick(View view) {
        this.arg$1._lambda$setMiddleImageView$7(this.arg$2, view);
    }
}

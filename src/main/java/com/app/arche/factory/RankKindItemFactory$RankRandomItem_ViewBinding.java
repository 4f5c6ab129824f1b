/*
 * Binds the five views of a rank-kind row to the fields of a RankKindItemFactory.RankRandomItem
 * and clears them again. The constructor looks up each view by id in the row's view and stores it
 * in the matching field. unbind then nulls those fields and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class RankKindItemFactory$RankRandomItem_ViewBinding<T extends RankKindItemFactory.RankRandomItem>
        implements Unbinder {
    protected T target;

    @UiThread
    public RankKindItemFactory$RankRandomItem_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the quoted field when the id is absent
        // from source or the view is not of the given class, so the layout must contain all five
        // ids with these types.
        target.rankKindTitle = Utils.findRequiredViewAsType(source, R.id.rank_kind_title,
                "field 'rankKindTitle'", TextView.class);
        target.rankKindImage1 = Utils.findRequiredViewAsType(source, R.id.rank_kind_image1,
                "field 'rankKindImage1'", ImageView.class);
        target.rankKindImage2 = Utils.findRequiredViewAsType(source, R.id.rank_kind_image2,
                "field 'rankKindImage2'", ImageView.class);
        target.rankKindImage3 = Utils.findRequiredViewAsType(source, R.id.rank_kind_image3,
                "field 'rankKindImage3'", ImageView.class);
        target.rankKindGroup = Utils.findRequiredViewAsType(source, R.id.rank_kind_group,
                "field 'rankKindGroup'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rankKindTitle = null;
        target.rankKindImage1 = null;
        target.rankKindImage2 = null;
        target.rankKindImage3 = null;
        target.rankKindGroup = null;

        this.target = null;
    }
}

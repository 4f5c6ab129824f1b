/*
 * ButterKnife binding that fills EmptyViewItem.mEmptyView from the emptyLayout id and clears it on
 * unbind. A second unbind throws IllegalStateException because target is already null.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.EmptyLayoutView;
import com.brilator.BrilaTorApp.R;

public class EmptyViewFactory$EmptyViewItem_ViewBinding<T extends EmptyViewFactory.EmptyViewItem> implements Unbinder {
    protected T target;

    @UiThread
    public EmptyViewFactory$EmptyViewItem_ViewBinding(T target, View source) {
        this.target = target;
        // Throws if the layout lacks emptyLayout or that view is not an EmptyLayoutView.
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'mEmptyView'", EmptyLayoutView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mEmptyView = null;
        this.target = null;
    }
}

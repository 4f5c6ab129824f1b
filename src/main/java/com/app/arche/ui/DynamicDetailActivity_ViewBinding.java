/*
 * Adds the dynamicRootView binding on top of what BaseActivity_ViewBinding binds.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class DynamicDetailActivity_ViewBinding<T extends DynamicDetailActivity> extends BaseActivity_ViewBinding<T> {

    @UiThread
    public DynamicDetailActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.dynamicRootView = Utils.findRequiredViewAsType(source, R.id.dynamic_root_view, "field 'dynamicRootView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Target is copied before super.unbind so the field can still be cleared after the base
        // unbinding.
        T target = this.target;
        super.unbind();
        target.dynamicRootView = null;
    }
}

/*
 * Adds the video detail page's toolbar and toolbar menu icon to the bindings its parent class
 * makes, and nulls both again on unbind.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

/**
 * Binds the video detail's toolbar and menu button on top of the base detail bindings.
 */
public class DynamicVideoDetailFragment_ViewBinding<T extends DynamicVideoDetailFragment> extends DynamicBaseDetailFragment_ViewBinding<T> {
    @UiThread
    public DynamicVideoDetailFragment_ViewBinding(T target, View source) {
        super(target, source);
        // Required lookups: if a layout lacks either id, binding fails at once rather than leaving
        // the field null.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Kept in a local before super.unbind(), so the two fields below can still be cleared
        // after the parent's cleanup.
        T target = this.target;

        super.unbind();
        target.mToolbar = null;
        target.toolbarMenu = null;
    }
}

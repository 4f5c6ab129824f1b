/*
 * Fills MusicLibraryActivity's four view fields from the layout when constructed, after the base
 * binding has done its own fields. unbind nulls them again after the base unbind.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class MusicLibraryActivity_ViewBinding<T extends MusicLibraryActivity> extends BaseActivity_ViewBinding<T> {

    @UiThread
    public MusicLibraryActivity_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is missing or of another view type; the field
        // name string goes into that error message.
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind, so the fields below are cleared on
        // that object.
        T target = this.target;

        super.unbind();

        target.toolbarMenu = null;
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.viewRoot = null;
    }
}

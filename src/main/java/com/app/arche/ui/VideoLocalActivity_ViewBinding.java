/*
 * Butter Knife binding for VideoLocalActivity. The constructor looks up each required view in
 * source, and a missing view throws. mRadioBrnGroup uses findRequiredView without a type check
 * because its field is a plain View. unbind runs the base unbind and then sets every bound field
 * to null.
 */
package com.app.arche.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class VideoLocalActivity_ViewBinding<T extends VideoLocalActivity> extends BaseActivity_ViewBinding<T> {
    public VideoLocalActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        target.mRadioBrnGroup = Utils.findRequiredView(source, R.id.radio_Btn_group, "field 'mRadioBrnGroup'");
        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        VideoLocalActivity target = this.target;
        super.unbind();
        target.toolbarMenu = null;
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mRadioBrnGroup = null;
        target.viewRoot = null;
    }
}

/*
 * Connects ShowListActivity's view fields to its layout after the base binding runs, and clears
 * them again on unbind.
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

public class ShowListActivity_ViewBinding<T extends ShowListActivity> extends BaseActivity_ViewBinding<T> {

    @UiThread
    public ShowListActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
        // The radio group is declared as a plain View, so findRequiredView finds it without a
        // class check; the other lookups also check the view's class.
        target.mRadioBrnGroup = Utils.findRequiredView(source, R.id.radio_Btn_group, "field 'mRadioBrnGroup'");


        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", ViewGroup.class);
    }


    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        // The fields set in the constructor are nulled after the base unbinding, so the activity
        // keeps no references to the views.
        target.toolbarMenu = null;
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mRadioBrnGroup = null;

        target.viewRoot = null;
    }
}

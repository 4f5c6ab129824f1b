/*
 * Looks up the recycler list and root layout by id for the income fragment and keeps them in its
 * fields, clearing both on unbind after the base binding unbinds.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class MyIncomeFragment_ViewBinding<T extends MyIncomeFragment> extends BaseFragment_ViewBinding<T> {

    @UiThread
    public MyIncomeFragment_ViewBinding(T target, View source) {
        super(target, source);

        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
        target.mFragmentRoot = Utils.findRequiredViewAsType(source, R.id.fragment_root, "field 'mFragmentRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local before the base unbind runs.
        T target = this.target;

        super.unbind();

        target.mXRecyclerView = null;
        target.mFragmentRoot = null;
    }
}

/*
 * Binds the fragment's list and root view from its inflated layout when created, and clears both
 * fields on unbind after the parent binding's unbind.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class LibraryRankChildFragment_ViewBinding<T extends LibraryRankChildFragment> extends BaseFragment_ViewBinding<T> {

    @UiThread
    public LibraryRankChildFragment_ViewBinding(T target, View source) {
        super(target, source);

        // A required lookup: if the id is missing from the layout, binding fails with a message
        // naming the field.
        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
        target.mRootView = Utils.findRequiredView(source, R.id.fragment_root, "field 'mRootView'");
    }

    @Override
    public void unbind() {
        LibraryRankChildFragment target = this.target;

        super.unbind();

        target.mXRecyclerView = null;
        target.mRootView = null;
    }
}

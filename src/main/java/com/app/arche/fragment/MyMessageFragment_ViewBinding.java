/*
 * Looks up the recycler view and root layout of the message fragment's layout and stores them in
 * the target's fields once the base binding has run. Unbinding clears both fields again.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.app.arche.view.swipemenu.SwipeMenuRecyclerView;
import com.brilator.BrilaTorApp.R;

public class MyMessageFragment_ViewBinding<T extends MyMessageFragment> extends BaseFragment_ViewBinding<T> {

    @UiThread
    public MyMessageFragment_ViewBinding(T target, View source) {
        super(target, source);
        target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", SwipeMenuRecyclerView.class);
        target.mFragmentRoot = Utils.findRequiredViewAsType(source, R.id.fragment_root, "field 'mFragmentRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind() in case the base unbind clears this.target, so
        // both fields can still be nulled afterwards.
        T target = this.target;
        super.unbind();
        target.mXRecyclerView = null;
        target.mFragmentRoot = null;
    }
}

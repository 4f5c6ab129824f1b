/*
 * Binds the search result page's tab layout and view pager on top of the base overlay binding.
 * Both are required, so a layout missing either id fails when it is bound.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class SearchResultFragment_ViewBinding<T extends SearchResultFragment> extends BaseFragment_ViewBinding<T> {

    @UiThread
    public SearchResultFragment_ViewBinding(T target, View source) {
        super(target, source);

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        // Local copy taken first because super.unbind() nulls this.target. The base class throws
        // if the bindings were already cleared.
        T target = this.target;

        super.unbind();

        target.tabLayout = null;
        target.viewPager = null;
    }
}

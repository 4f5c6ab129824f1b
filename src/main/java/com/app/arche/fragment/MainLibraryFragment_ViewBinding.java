/*
 * Binds the fragment's four view fields by looking up their ids in the inflated view, and clears
 * them again on unbind. The required lookups fail at bind time if a view is missing, and the
 * quoted field name is used in that error.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.app.arche.widget.indicatorview.IndicatorView;
import com.brilator.BrilaTorApp.R;

public class MainLibraryFragment_ViewBinding<T extends MainLibraryFragment> extends BaseFragment_ViewBinding<T> {

    @UiThread
    public MainLibraryFragment_ViewBinding(T target, View source) {
        super(target, source);

        target.mIndicatorViewEven = Utils.findRequiredViewAsType(source, R.id.indicator_view, "field 'mIndicatorViewEven'", IndicatorView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.mSearchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'mSearchBtn'", ImageView.class);
        target.groupTitle = Utils.findRequiredView(source, R.id.group_title, "field 'groupTitle'");
    }

    @Override
    public void unbind() {
        // Keeps a local reference so the fields can still be cleared after the superclass unbind
        // runs.
        MainLibraryFragment __target = this.target;

        super.unbind();

        // Once these are null, syncToolbar's null check on viewPager stops late scroll reports.
        __target.mIndicatorViewEven = null;
        __target.viewPager = null;
        __target.mSearchBtn = null;
        __target.groupTitle = null;
    }
}

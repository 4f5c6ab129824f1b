/*
 * Binds the three views of MainDymicFragment by id on top of the base fragment binding, and clears
 * them again on unbind.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.app.arche.widget.indicatorview.IndicatorView;
import com.brilator.BrilaTorApp.R;

public class MainDymicFragment_ViewBinding<T extends MainDymicFragment> extends BaseFragment_ViewBinding<T> {
    @UiThread
    public MainDymicFragment_ViewBinding(T target, View source) {
        super(target, source);

        // Each lookup fails at bind time if the id is missing or has another type; the quoted text
        // names the field in that error.
        target.mIndicatorViewEven = Utils.findRequiredViewAsType(source, R.id.dymic_indicator_view, "field 'mIndicatorViewEven'", IndicatorView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.dymic_viewPager, "field 'mViewPager'", ViewPager.class);
        target.mAddBtn = Utils.findRequiredViewAsType(source, R.id.dymic_add_btn, "field 'mAddBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        // The base unbind runs first and then the three fields are set to null, which is why
        // jumpSquare does nothing afterwards.
        super.unbind();

        target.mIndicatorViewEven = null;
        target.mViewPager = null;
        target.mAddBtn = null;
    }
}

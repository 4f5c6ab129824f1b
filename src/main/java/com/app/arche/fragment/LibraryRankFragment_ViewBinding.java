/*
 * Binds the rank page's view pager and root RelativeLayout on top of the base overlay binding, and
 * clears both after the base unbind.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class LibraryRankFragment_ViewBinding<T extends LibraryRankFragment> extends BaseFragment_ViewBinding<T> {

    @UiThread
    public LibraryRankFragment_ViewBinding(T target, View source) {
        super(target, source);

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.fragmentRoot = Utils.findRequiredViewAsType(source, R.id.fragment_root, "field 'fragmentRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Copied first because super.unbind() sets this.target to null. A second unbind throws in
        // the base class before the fields below are reached.
        T target = this.target;

        super.unbind();

        target.viewPager = null;
        target.fragmentRoot = null;
    }
}

/*
 * ButterKnife binding for DynamicMusicDetailFragment. The constructor fills the fragment's view
 * fields from the inflated layout after the base class binds its own fields, and unbind clears
 * them again.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.view.CircleProgressView;
import com.app.arche.view.DynamicHeightRelativeLayout;
import com.brilator.BrilaTorApp.R;

public class DynamicMusicDetailFragment_ViewBinding<T extends DynamicMusicDetailFragment> extends DynamicBaseDetailFragment_ViewBinding<T> {
    @UiThread
    public DynamicMusicDetailFragment_ViewBinding(T target, View source) {
        // Base fields are bound first, so these lookups run on the same source view afterward.
        super(target, source);
        // findRequiredViewAsType throws if the id is missing or the view has a different type, and
        // the quoted field name is used in that error message.
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", ImageView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.dymicCoverImage = Utils.findRequiredViewAsType(source, R.id.dymic_cover_image, "field 'dymicCoverImage'", ImageView.class);
        target.mCircleProgressView = Utils.findRequiredViewAsType(source, R.id.dymic_circle_progress, "field 'mCircleProgressView'", CircleProgressView.class);
        target.dymicCoverIcon = Utils.findRequiredViewAsType(source, R.id.dymic_cover_icon, "field 'dymicCoverIcon'", ImageView.class);
        target.dymicCoverStyle = Utils.findRequiredViewAsType(source, R.id.dymic_cover_style, "field 'dymicCoverStyle'", TextView.class);
        target.dymicCoverNextplay = Utils.findRequiredViewAsType(source, R.id.dymic_cover_nextplay, "field 'dymicCoverNextplay'", TextView.class);
        target.dymicCoverTime = Utils.findRequiredViewAsType(source, R.id.dymic_cover_time, "field 'dymicCoverTime'", TextView.class);
        target.dymicCoverGroup = Utils.findRequiredViewAsType(source, R.id.dymic_cover_group, "field 'dymicCoverGroup'", DynamicHeightRelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local before super.unbind(), so the fields below can still be
        // nulled afterward.
        T target = this.target;

        super.unbind();
        // Nulling each field drops the fragment's references to views of the destroyed layout.
        target.toolbarMenu = null;
        target.mToolbar = null;
        target.dymicCoverImage = null;
        target.mCircleProgressView = null;
        target.dymicCoverIcon = null;
        target.dymicCoverStyle = null;
        target.dymicCoverNextplay = null;
        target.dymicCoverTime = null;
        target.dymicCoverGroup = null;
    }
}

/*
 * Connects a camera tile's two views to the holder's fields. The constructor looks both views up
 * by id in the inflated item view, and unbind later sets those fields to null so the holder no
 * longer references the views.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.view.DynamicHeightRelativeLayout;
import com.brilator.BrilaTorApp.R;

public class MenuCameraFactory$VideoInfoItem_ViewBinding<T extends MenuCameraFactory.VideoInfoItem> implements Unbinder {
    protected T target;

    @UiThread
    public MenuCameraFactory$VideoInfoItem_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup throws an exception naming the field if the layout lacks this id or if the
        // view has a different type.
        target.menuCameraIcon = Utils.findRequiredViewAsType(source, R.id.menu_camera_icon, "field 'menuCameraIcon'", ImageView.class);
        target.menuCameraGroup = Utils.findRequiredViewAsType(source, R.id.menu_camera_group, "field 'menuCameraGroup'", DynamicHeightRelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call to unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.menuCameraIcon = null;
        target.menuCameraGroup = null;

        this.target = null;
    }
}

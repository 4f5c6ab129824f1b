/*
 * Binds the four view fields of IWantLiveResultActivity by id after the base binding and nulls
 * them on unbind. A missing id or a wrong view class makes the typed lookup throw at bind time.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class IWantLiveResultActivity_ViewBinding<T extends IWantLiveResultActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public IWantLiveResultActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
        target.mToolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'mToolbarMenu'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextNext = Utils.findRequiredViewAsType(source, R.id.textNext, "field 'mTextNext'", TextView.class);
    }

    @Override
    public void unbind() {
        // The local copy of target is taken before super.unbind(), so the four null assignments
        // below do not depend on the field after the base unbind.
        T target = this.target;

        super.unbind();

        target.mToolbarTitle = null;
        target.mToolbarMenu = null;
        target.mToolbar = null;
        target.mTextNext = null;

    }
}

/*
 * Binds the twelve view fields of IWantLiveActivity to views in its inflated layout, after
 * super(target, source) has run the base binding, and sets them back to null on unbind. Each
 * lookup is by resource id inside source and matches one @BindView field in the activity.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.view.DynamicHeightImageView;
import com.app.arche.view.SlideScrollView;
import com.brilator.BrilaTorApp.R;

public class IWantLiveActivity_ViewBinding<T extends IWantLiveActivity> extends BaseActivity_ViewBinding<T> {
    /**
     * Must run on the UI thread once the layout is inflated. Each findRequiredViewAsType throws,
     * with the quoted field text in its message, if the id is absent or the view is not of the
     * given class. A layout edit that drops or retypes one of these views therefore fails at bind
     * time.
     */
    @UiThread
    public IWantLiveActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_group, "field 'mRootView'", LinearLayout.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.liveScrollview, "field 'mScrollView'", SlideScrollView.class);
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
        target.mToolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'mToolbarMenu'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", DynamicHeightImageView.class);
        target.mEditLiveTheme = Utils.findRequiredViewAsType(source, R.id.editLiveTheme, "field 'mEditLiveTheme'", EditText.class);
        target.mTextShowTime = Utils.findRequiredViewAsType(source, R.id.textShowTime, "field 'mTextShowTime'", TextView.class);
        target.mTextSelectTime = Utils.findRequiredViewAsType(source, R.id.textSelectTime, "field 'mTextSelectTime'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTextAddMisic = Utils.findRequiredViewAsType(source, R.id.textAddMisic, "field 'mTextAddMisic'", TextView.class);
        target.mTextNext = Utils.findRequiredViewAsType(source, R.id.textNext, "field 'mTextNext'", TextView.class);
    }

    @Override
    public void unbind() {
        // Target is read into a local before super.unbind(), so the null assignments below do not
        // rely on the field after the base unbind has run.
        T target = this.target;

        super.unbind();

        // Nulling every bound field drops the activity's hold on the views; any later use of them,
        // such as a late click or callback, meets null.
        target.mRootView = null;
        target.mScrollView = null;
        target.mToolbarTitle = null;
        target.mToolbarMenu = null;
        target.mToolbar = null;
        target.mTextTitle = null;
        target.mEditLiveTheme = null;
        target.mTextShowTime = null;
        target.mTextSelectTime = null;
        target.mRecyclerView = null;
        target.mTextAddMisic = null;
        target.mTextNext = null;


    }
}

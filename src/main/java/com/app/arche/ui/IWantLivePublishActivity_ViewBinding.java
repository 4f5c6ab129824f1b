/*
 * Binds the twelve view fields of IWantLivePublishActivity by resource id, after super(target,
 * source) has run the base binding, and sets them back to null on unbind.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class IWantLivePublishActivity_ViewBinding<T extends IWantLivePublishActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public IWantLivePublishActivity_ViewBinding(T target, View source) {
        super(target, source);

        // mRootView is declared as a plain View, so findRequiredView is used without a type check;
        // the activity only sets layout params on it.
        target.mRootView = Utils.findRequiredView(source, R.id.root_group, "field 'mRootView'");
        // Each typed lookup throws, with the quoted field text in its message, if the id is
        // missing or the view is of another class. Layout edits must therefore keep these ids and
        // their view types.
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
        target.mToolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'mToolbarMenu'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextTheme = Utils.findRequiredViewAsType(source, R.id.textTheme, "field 'mTextTheme'", TextView.class);
        target.mTextTime = Utils.findRequiredViewAsType(source, R.id.textTime, "field 'mTextTime'", TextView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mEditLivePhoneNum = Utils.findRequiredViewAsType(source, R.id.editLivePhoneNum, "field 'mEditLivePhoneNum'", EditText.class);
        target.mEditLiveWeChatNum = Utils.findRequiredViewAsType(source, R.id.editLiveWeChatNum, "field 'mEditLiveWeChatNum'", EditText.class);
        target.mSwitchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'mSwitchBtn'", SwitchCompat.class);
        target.mTextNext = Utils.findRequiredViewAsType(source, R.id.textNext, "field 'mTextNext'", TextView.class);
    }

    @Override
    public void unbind() {
        // Target is read into a local before super.unbind(), so the null assignments below do not
        // depend on the field after the base unbind.
        T target = this.target;

        super.unbind();

        // After this the activity holds no views. Its network callbacks only toast or launch and
        // never touch these fields, but any code that does touch them would meet null.
        target.mRootView = null;
        target.mToolbarTitle = null;
        target.mToolbarMenu = null;
        target.mToolbar = null;
        target.mTextTheme = null;
        target.mTextTime = null;
        target.mTextView = null;
        target.mRecyclerView = null;
        target.mEditLivePhoneNum = null;
        target.mEditLiveWeChatNum = null;
        target.mSwitchBtn = null;
        target.mTextNext = null;


    }
}

/*
 * Binds CommentsActivity's view fields by resource id from the given source view, after the base
 * class has bound its own fields, and sets them back to null in unbind.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class CommentsActivity_ViewBinding<T extends CommentsActivity> extends
        BaseActivity_ViewBinding<T> {
    @UiThread
    public CommentsActivity_ViewBinding(T target, View source) {
        super(target, source);

        // Utils.findRequiredViewAsType fails with the quoted field name when the id is missing or
        // the view has another type.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.comment_group, "field " +
                "'mRootView'", RelativeLayout.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field " +
                "'mTitleView'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
                Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field " +
                "'mRecyclerView'", XRecyclerView.class);
        target.mCommentBtn = Utils.findRequiredViewAsType(source, R.id
                .comment_write_btn, "field 'mCommentBtn'", ImageView.class);
        target.mCommentEdit = Utils.findRequiredViewAsType(source, R.id
                .comment_write_edit, "field 'mCommentEdit'", TextView.class);

        // The radio group must exist in the layout even when initView later hides it.
        target.mCRadioBtnGroup = Utils.findRequiredViewAsType(source, R.id.radio_Btn_group,
                "field 'mCRadioBtnGroup'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // target is read into a local before super.unbind, so the fields can still be cleared
        // whatever that call does to this.target.
        T target = this.target;

        super.unbind();

        target.mRootView = null;
        target.mTitleView = null;
        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mCommentBtn = null;
        target.mCommentEdit = null;
        target.mCRadioBtnGroup = null;
    }
}

/*
 * Binds FeedbackActivity's view fields to views found by id in the source view, and clears them
 * again on unbind. The constructor lets the parent binding run first, then looks up each required
 * view; a missing or wrongly typed view fails with the given field description. unbind keeps the
 * target in a local, lets the parent unbind, and then sets every field bound here back to null.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public FeedbackActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.rootView = Utils.findRequiredView(source, R.id.feedback_root, "field 'rootView'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
        target.feedbackSuggestEdit = Utils.findRequiredViewAsType(source, R.id.feedback_edit_suggest, "field 'feedbackSuggestEdit'", EditText.class);
        target.feedbackPhoneEdit = Utils.findRequiredViewAsType(source, R.id.feedback_edit_phone, "field 'feedbackPhoneEdit'", EditText.class);
    }

    @Override
    public void unbind() {
        // Held in a local so the fields can still be cleared after super.unbind() has run.
        T target = this.target;

        super.unbind();

        target.rootView = null;
        target.toolbar = null;
        target.toolbarTitle = null;
        target.toolbarMenu = null;
        target.feedbackSuggestEdit = null;
        target.feedbackPhoneEdit = null;

    }

}

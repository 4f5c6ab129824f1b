/*
 * Connects WebViewActivity's five view fields to views looked up by id in the given root, after
 * the base binding sets its own fields, and clears them again on unbind. findRequiredViewAsType
 * fails when a view is missing or of another type, naming the field in its message.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class WebViewActivity_ViewBinding<T extends WebViewActivity> extends BaseActivity_ViewBinding<T> {
    @UiThread
    public WebViewActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.mBackImageView = Utils.findRequiredViewAsType(source, R.id.toolbar_left, "field 'mBackImageView'", ImageView.class);
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'mToolbarTitle'", TextView.class);
        target.mRepeatBtn = Utils.findRequiredViewAsType(source, R.id.toolbarrepeat, "field 'mRepeatBtn'", ImageView.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.webview_progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // The target is read before super.unbind, because the base unbind clears its stored
        // reference to it.
        T target = this.target;

        super.unbind();

        target.mBackImageView = null;
        target.mToolbarTitle = null;
        target.mRepeatBtn = null;
        target.webView = null;
        target.progressBar = null;
    }
}

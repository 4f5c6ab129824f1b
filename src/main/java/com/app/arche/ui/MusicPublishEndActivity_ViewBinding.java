/*
 * Butter Knife binding for MusicPublishEndActivity. The constructor runs the base binding first
 * and then looks up each view id in source, assigning it to the matching @BindView field.
 * findRequiredViewAsType throws if a view is absent from the layout or has a different type, so
 * every bound id must exist in the layout. unbind runs the base unbind and then sets each of these
 * fields back to null, so the activity keeps no reference to the views after unbinding.
 */
package com.app.arche.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class MusicPublishEndActivity_ViewBinding<T extends MusicPublishEndActivity> extends BaseActivity_ViewBinding<T> {
    public MusicPublishEndActivity_ViewBinding(T target, View source) {
        super(target, source);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.pulishTitleEdit = Utils.findRequiredViewAsType(source, R.id.pulish_title_edit, "field 'pulishTitleEdit'", EditText.class);
        target.pulishContentEdit = Utils.findRequiredViewAsType(source, R.id.pulish_content_edit, "field 'pulishContentEdit'", EditText.class);
        target.publishCoverImage = Utils.findRequiredViewAsType(source, R.id.publish_cover_image, "field 'publishCoverImage'", ImageView.class);
        target.publishCoverUpdate = Utils.findRequiredViewAsType(source, R.id.publish_cover_update, "field 'publishCoverUpdate'", TextView.class);
        target.publishRoot = Utils.findRequiredViewAsType(source, R.id.publish_root, "field 'publishRoot'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // this.target is copied into a local variable before super.unbind(), and the fields are
        // then cleared through that local.
        MusicPublishEndActivity target = this.target;
        super.unbind();
        target.toolbarTitle = null;
        target.toolbarMenu = null;
        target.mToolbar = null;
        target.pulishTitleEdit = null;
        target.pulishContentEdit = null;
        target.publishCoverImage = null;
        target.publishCoverUpdate = null;
        target.publishRoot = null;
    }
}

/*
 * Binds the video publish screen: the cover image and its update text, the root layout, and the
 * video group, icon, player, preview and duration text. It also binds the title and content edit
 * fields and the toolbar with its title and menu. Every view goes into a field of the activity and
 * is nulled in unbind; no listeners are set here.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.view.DynamicHeightRelativeLayout;
import com.ksyun.media.player.KSYTextureView;
import com.brilator.BrilaTorApp.R;

public class VideoPublishActivity_ViewBinding<T extends VideoPublishActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public VideoPublishActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each call throws if its id is missing from the layout or has a different view class, so the
    // layout must contain all thirteen ids.
    target.publishCoverImage = Utils.findRequiredViewAsType(source, R.id.publish_cover_image, "field 'publishCoverImage'", ImageView.class);
    target.publishCoverUpdate = Utils.findRequiredViewAsType(source, R.id.publish_cover_update, "field 'publishCoverUpdate'", TextView.class);
    target.publishRoot = Utils.findRequiredViewAsType(source, R.id.publish_root, "field 'publishRoot'", RelativeLayout.class);
    // The video group is the project's DynamicHeightRelativeLayout, not a plain RelativeLayout;
    // the type check here fails if the layout uses the plain one.
    target.publishVideoGroup = Utils.findRequiredViewAsType(source, R.id.publish_video_group, "field 'publishVideoGroup'", DynamicHeightRelativeLayout.class);
    target.publishVideoIcon = Utils.findRequiredViewAsType(source, R.id.publish_video_icon, "field 'publishVideoIcon'", ImageView.class);
    // The player is a KSYTextureView from the video player library, so the layout must declare
    // that class for the lookup to pass.
    target.publishVideoPlayer = Utils.findRequiredViewAsType(source, R.id.publish_video_player, "field 'publishVideoPlayer'", KSYTextureView.class);
    target.publishVideoPreview = Utils.findRequiredViewAsType(source, R.id.publish_video_preview, "field 'publishVideoPreview'", ImageView.class);
    target.publishVideoTime = Utils.findRequiredViewAsType(source, R.id.publish_video_time, "field 'publishVideoTime'", TextView.class);
    target.pulishContentEdit = Utils.findRequiredViewAsType(source, R.id.pulish_content_edit, "field 'pulishContentEdit'", EditText.class);
    target.pulishTitleEdit = Utils.findRequiredViewAsType(source, R.id.pulish_title_edit, "field 'pulishTitleEdit'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarMenu = Utils.findRequiredViewAsType(source, R.id.toolbarMenu, "field 'toolbarMenu'", TextView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    // Captured before super.unbind() so all thirteen fields can be nulled afterwards.
    T target = this.target;

    super.unbind();

    target.publishCoverImage = null;
    target.publishCoverUpdate = null;
    target.publishRoot = null;
    target.publishVideoGroup = null;
    target.publishVideoIcon = null;
    target.publishVideoPlayer = null;
    target.publishVideoPreview = null;
    target.publishVideoTime = null;
    target.pulishContentEdit = null;
    target.pulishTitleEdit = null;
    target.toolbar = null;
    target.toolbarMenu = null;
    target.toolbarTitle = null;
  }
}

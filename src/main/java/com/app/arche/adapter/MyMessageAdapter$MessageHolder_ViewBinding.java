/*
 * Fills the nine view fields of a message row holder by looking each one up by id in the row's
 * view, and sets them all to null again on unbind. The constructor has to run before the holder's
 * setData touches any field, and after unbind the holder keeps no view references.
 */
package com.app.arche.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class MyMessageAdapter$MessageHolder_ViewBinding<T extends MyMessageAdapter.MessageHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyMessageAdapter$MessageHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given type; the quoted field name appears in that error.
    target.messageUserHead = Utils.findRequiredViewAsType(source, R.id.message_user_head, "field 'messageUserHead'", ImageView.class);
    target.messageUsername = Utils.findRequiredViewAsType(source, R.id.message_username, "field 'messageUsername'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'messageTime'", TextView.class);
    target.messageDesc = Utils.findRequiredViewAsType(source, R.id.message_desc, "field 'messageDesc'", TextView.class);
    target.messageMusicImage = Utils.findRequiredViewAsType(source, R.id.message_music_image, "field 'messageMusicImage'", ImageView.class);
    target.messageMusicIcon = Utils.findRequiredViewAsType(source, R.id.message_music_icon, "field 'messageMusicIcon'", ImageView.class);
    // The field messageMusicGroup is taken from the view with id message_comment_group, so here
    // the field name and the id differ.
    target.messageMusicGroup = Utils.findRequiredViewAsType(source, R.id.message_comment_group, "field 'messageMusicGroup'", RelativeLayout.class);
    target.messageOrginComment = Utils.findRequiredViewAsType(source, R.id.message_orgin_text, "field 'messageOrginComment'", TextView.class);
    target.messageRightGroup = Utils.findRequiredViewAsType(source, R.id.message_right_group, "field 'messageRightGroup'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.messageUserHead = null;
    target.messageUsername = null;
    target.messageTime = null;
    target.messageDesc = null;
    target.messageMusicImage = null;
    target.messageMusicIcon = null;
    target.messageMusicGroup = null;
    target.messageOrginComment = null;
    target.messageRightGroup = null;

    this.target = null;
  }
}

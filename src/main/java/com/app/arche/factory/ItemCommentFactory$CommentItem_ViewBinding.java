/*
 * Wires a CommentItem's view fields to the views of its row and clears them again. The constructor
 * looks up six views by id. The avatar, like and time lookups are optional and leave the field
 * null when the layout lacks that view. The name, content and reply lookups are required and throw
 * if the view is absent. unbind nulls every field and the stored target, so a second call throws.
 */
package com.app.arche.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class ItemCommentFactory$CommentItem_ViewBinding<T extends ItemCommentFactory.CommentItem> implements Unbinder {
  protected T target;

  @UiThread
  public ItemCommentFactory$CommentItem_ViewBinding(T target, View source) {
    this.target = target;

    // An optional lookup returns null instead of failing, which lets one CommentItem bind to
    // layouts that omit the avatar, like or time views.
    target.commentAvatarImageview = Utils.findOptionalViewAsType(source, R.id.comment_avatar_imageview, "field 'commentAvatarImageview'", ImageView.class);
    target.commentAvatarName = Utils.findRequiredViewAsType(source, R.id.comment_avatar_name, "field 'commentAvatarName'", TextView.class);
    target.commentLike = Utils.findOptionalViewAsType(source, R.id.comment_like, "field 'commentLike'", TextView.class);
    target.commentTime = Utils.findOptionalViewAsType(source, R.id.comment_time, "field 'commentTime'", TextView.class);
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'commentContent'", TextView.class);
    target.commentRepeat = Utils.findRequiredViewAsType(source, R.id.comment_repeat, "field 'commentRepeat'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A null target means unbind already ran. Calling it twice is treated as a usage error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commentAvatarImageview = null;
    target.commentAvatarName = null;
    target.commentLike = null;
    target.commentTime = null;
    target.commentContent = null;
    target.commentRepeat = null;

    this.target = null;
  }
}

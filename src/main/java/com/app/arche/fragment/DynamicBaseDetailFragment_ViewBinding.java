/*
 * Connects DynamicBaseDetailFragment's root layout, video player, comment list and bottom comment
 * bar to the views of the inflated layout, after the base class binds its own. The bar consists of
 * the write button and field, and the repeat and like image, count and group views. unbind
 * releases the base bindings and then nulls every one of these fields, so the fragment keeps no
 * view references once unbound.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.dl7.player.media.IjkPlayerView;
import com.brilator.BrilaTorApp.R;

public class DynamicBaseDetailFragment_ViewBinding<T extends DynamicBaseDetailFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public DynamicBaseDetailFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_group, "field 'mRootView'", LinearLayout.class);
    // The player view is the only optional lookup. A layout without player_view leaves mPlayerView
    // null instead of failing, so code that uses it must allow null.
    target.mPlayerView = Utils.findOptionalViewAsType(source, R.id.player_view, "field 'mPlayerView'", IjkPlayerView.class);
    // All other lookups are required and throw when the id is absent or the view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.commentEmojiBtn = Utils.findRequiredViewAsType(source, R.id.comment_write_btn, "field 'commentEmojiBtn'", ImageView.class);
    target.commentWriteEdit = Utils.findRequiredViewAsType(source, R.id.comment_write_edit, "field 'commentWriteEdit'", TextView.class);
    target.commentRepeatImage = Utils.findRequiredViewAsType(source, R.id.comment_repeat_image, "field 'commentRepeatImage'", ImageView.class);
    target.commentRepeatNum = Utils.findRequiredViewAsType(source, R.id.comment_repeat_num, "field 'commentRepeatNum'", TextView.class);
    target.commentRepeatGroup = Utils.findRequiredViewAsType(source, R.id.comment_repeat_group, "field 'commentRepeatGroup'", RelativeLayout.class);
    target.commentLikeImage = Utils.findRequiredViewAsType(source, R.id.comment_like_image, "field 'commentLikeImage'", ImageView.class);
    target.commentLikeNum = Utils.findRequiredViewAsType(source, R.id.comment_like_num, "field 'commentLikeNum'", TextView.class);
    target.commentLikeGroup = Utils.findRequiredViewAsType(source, R.id.comment_like_group, "field 'commentLikeGroup'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    // Each field bound in the constructor is cleared here, including the optional player view.
    target.mRootView = null;
    target.mPlayerView = null;
    target.mRecyclerView = null;
    target.commentEmojiBtn = null;
    target.commentWriteEdit = null;
    target.commentRepeatImage = null;
    target.commentRepeatNum = null;
    target.commentRepeatGroup = null;
    target.commentLikeImage = null;
    target.commentLikeNum = null;
    target.commentLikeGroup = null;
  }
}

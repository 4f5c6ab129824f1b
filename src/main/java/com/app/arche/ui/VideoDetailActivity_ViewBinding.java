/*
 * Binds VideoDetailActivity's list and comment-bar views (write button, text field and their
 * container) to its fields after the base binding runs, and unbind() nulls them again. Each lookup
 * is required, so a layout missing any of these ids fails at bind time instead of leaving a null
 * field.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class VideoDetailActivity_ViewBinding<T extends VideoDetailActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public VideoDetailActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.commentWriteBtn = Utils.findRequiredViewAsType(source, R.id.comment_write_btn, "field 'commentWriteBtn'", ImageView.class);
    // The comment field is typed as TextView, so any TextView subclass in the layout satisfies the
    // type check.
    target.commentWriteEdit = Utils.findRequiredViewAsType(source, R.id.comment_write_edit, "field 'commentWriteEdit'", TextView.class);
    target.commentGroup = Utils.findRequiredViewAsType(source, R.id.comment_group, "field 'commentGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mRecyclerView = null;
    target.commentWriteBtn = null;
    target.commentWriteEdit = null;
    target.commentGroup = null;
  }
}

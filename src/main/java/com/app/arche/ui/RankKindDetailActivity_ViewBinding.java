/*
 * Binds the views of RankKindDetailActivity for ButterKnife. After the base binding, the
 * constructor looks up five required views by id in source and assigns them to the target's
 * fields. unbind first lets the base class unbind, then sets each of those fields back to null.
 */
package com.app.arche.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class RankKindDetailActivity_ViewBinding<T extends RankKindDetailActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public RankKindDetailActivity_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredViewAsType throws, naming the field, when the id is absent from the layout or
    // the view has a different type, so the layout must contain all five ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", XRecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.mRepeatBtn = Utils.findRequiredViewAsType(source, R.id.toolbarrepeat, "field 'mRepeatBtn'", ImageView.class);
    target.randomGroup = Utils.findRequiredViewAsType(source, R.id.random_group, "field 'randomGroup'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    // Clearing these fields releases the view references after unbinding, so any later access from
    // the activity hits null.
    target.mRecyclerView = null;
    target.mToolbar = null;
    target.toolbarTitle = null;
    target.mRepeatBtn = null;
    target.randomGroup = null;
  }
}

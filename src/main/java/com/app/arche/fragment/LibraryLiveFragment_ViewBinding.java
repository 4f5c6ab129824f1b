/*
 * Looks up the fragment's recycler, background image and mask views by id from the source view
 * after the base binding, and sets the three fields to null again on unbind.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class LibraryLiveFragment_ViewBinding<T extends LibraryLiveFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public LibraryLiveFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
    target.mBgImageView = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mBgImageView'", ImageView.class);
    // The mask is bound as a plain View, since the fragment only changes its visibility.
    target.mMaskView = Utils.findRequiredView(source, R.id.img_bg_mask, "field 'mMaskView'");
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mXRecyclerView = null;
    target.mBgImageView = null;
    target.mMaskView = null;
  }
}

/*
 * Binds the LibraryFindFragment views by id. The constructor lets the base class bind first, then
 * looks up the list, the background image and its mask, failing with the field name if one is
 * missing. unbind clears the same three fields after the base class unbinds.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.app.arche.widget.xRv.XRecyclerView;
import com.brilator.BrilaTorApp.R;

public class LibraryFindFragment_ViewBinding<T extends LibraryFindFragment> extends BaseFragment_ViewBinding<T> {
  @UiThread
  public LibraryFindFragment_ViewBinding(T target, View source) {
    super(target, source);

    target.mXRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mXRecyclerView'", XRecyclerView.class);
    target.mBgImageView = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'mBgImageView'", ImageView.class);
    target.mMaskView = Utils.findRequiredView(source, R.id.img_bg_mask, "field 'mMaskView'");
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind(), which may clear the stored reference.
    T target = this.target;

    super.unbind();

    target.mXRecyclerView = null;
    target.mBgImageView = null;
    target.mMaskView = null;
  }
}

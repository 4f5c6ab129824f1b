/*
 * Fills the six annotated view fields of an EmptyLayoutView from a source view when constructed,
 * and clears them in unbind. Each lookup uses findRequiredViewAsType, which fails when the id is
 * absent or the view has another type and names the field in its message. unbind works once; a
 * second call throws because target has been cleared.
 */
package com.app.arche.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.arche.widget.xRv.progressindicator.AVLoadingIndicatorView;
import com.brilator.BrilaTorApp.R;

public class EmptyLayoutView_ViewBinding<T extends EmptyLayoutView> implements Unbinder {
  protected T target;

  @UiThread
  public EmptyLayoutView_ViewBinding(T target, View source) {
    this.target = target;

    target.mBtnRetryGroup = Utils.findRequiredViewAsType(source, R.id.btnRetryGroup, "field 'mBtnRetryGroup'", RelativeLayout.class);
    target.mBtnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'mBtnRetry'", TextView.class);
    target.mBtnRetryTip = Utils.findRequiredViewAsType(source, R.id.btnRetryTip, "field 'mBtnRetryTip'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", AVLoadingIndicatorView.class);
    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.textEmpty, "field 'mTextEmpty'", TextView.class);
    target.mImageEmpty = Utils.findRequiredViewAsType(source, R.id.imageEmpty, "field 'mImageEmpty'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnRetryGroup = null;
    target.mBtnRetry = null;
    target.mBtnRetryTip = null;
    target.mProgressBar = null;
    target.mTextEmpty = null;
    target.mImageEmpty = null;

    // Clearing target is what makes the check above fail on a repeated call.
    this.target = null;
  }
}

/*
 * Binds the camera preview surface and the overlay frame of VideoCreateActivity's layout to its
 * fields, on top of the base binding, and clears both in unbind() after the parent has been
 * unbound.
 */
package com.app.arche.ui;

import android.opengl.GLSurfaceView;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

public class VideoCreateActivity_ViewBinding<T extends VideoCreateActivity> extends BaseActivity_ViewBinding<T> {
  @UiThread
  public VideoCreateActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.mCameraPreviewView = Utils.findRequiredViewAsType(source, R.id.video_camera_view, "field 'mCameraPreviewView'", GLSurfaceView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.video_float_view, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Kept in a local before the parent unbinds, so the two fields can still be cleared
    // afterwards.
    T target = this.target;
    super.unbind();

    target.mCameraPreviewView = null;
    target.mFrameLayout = null;
  }
}

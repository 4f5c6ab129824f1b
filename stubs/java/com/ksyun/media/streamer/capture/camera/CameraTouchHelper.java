// Stand-in for the KSY camera touch helper (com.ksyun.media.streamer.capture.camera). There is no
// camera to focus or zoom, so touches on the preview are left to the view (not consumed). The hint
// view is any View (the app's CameraHintView); nothing is drawn on it.
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.kit.KSYStreamer;

public class CameraTouchHelper implements View.OnTouchListener {
    private KSYStreamer.CameraCapture mCapture;
    private View mHintView;

    public void setCameraCapture(KSYStreamer.CameraCapture capture) { mCapture = capture; }

    public void setCameraHintView(View hintView) { mHintView = hintView; }

    @Override
    public boolean onTouch(View v, MotionEvent event) { return false; }
}

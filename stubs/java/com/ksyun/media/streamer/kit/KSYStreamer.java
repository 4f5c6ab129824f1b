// Stand-in for the KSY streamer kit (com.ksyun.media.streamer.kit). There is no camera, encoder,
// audio capture or network behind it: settings are accepted and only the encode method and the
// auto-restart flag are kept, since the app reads them back. On the main looper it reports what
// the app waits for: info 1000 (ready) when the camera preview starts, info 0 (stream opened) when
// a stream with a URL starts, info 1 (file opened) when recording starts. Recording writes the
// named file as a bare MP4 header with no media; a screenshot is a plain black bitmap. It never
// reports errors of its own, except -4000 when the record file cannot be written.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ksyun.media.streamer.filter.audio.AudioReverbFilter;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.io.FileOutputStream;
import java.io.IOException;

public class KSYStreamer {
    /** An MP4 file-type box: a file that names itself MP4 and holds no tracks. */
    private static final byte[] EMPTY_MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm',
            0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    public static class ImgTexFilterMgt {
        int mFilter;

        public void setFilter(GLRender render, int filter) { mFilter = filter; }
    }

    public static class AudioFilterMgt {
        AudioReverbFilter mFilter;

        public void setFilter(AudioReverbFilter filter) { mFilter = filter; }
    }

    /** No camera is opened, so there are no parameters to read or write. */
    public static class CameraCapture {
        public Camera.Parameters getCameraParameters() { return null; }

        public void setCameraParameters(Camera.Parameters parameters) {}
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImgTexFilterMgt mImgTexFilterMgt = new ImgTexFilterMgt();
    private final AudioFilterMgt mAudioFilterMgt = new AudioFilterMgt();
    private final CameraCapture mCameraCapture = new CameraCapture();
    private final GLRender mGLRender = new GLRender();
    private OnInfoListener mOnInfo;
    private OnErrorListener mOnError;
    private String mUrl;
    private int mEncodeMethod;
    private boolean mAutoRestart, mPreviewing, mStreaming;

    public KSYStreamer(Context context) {}

    public void setDisplayPreview(GLSurfaceView view) {}
    public void setPreviewResolution(int width, int height) {}
    public void setPreviewResolution(int index) {}
    public void setTargetResolution(int width, int height) {}
    public void setTargetResolution(int index) {}
    public void setPreviewFps(float fps) {}
    public void setTargetFps(float fps) {}
    public void setVideoKBitrate(int initial, int max, int min) {}
    public void setAudioSampleRate(int rate) {}
    public void setAudioKBitrate(int kbps) {}
    public void setVideoCodecId(int codec) {}
    public void setVideoEncodeScene(int scene) {}
    public void setVideoEncodeProfile(int profile) {}
    public void setRotateDegrees(int degrees) {}
    public void setCameraFacing(int facing) {}
    public void setFrontCameraMirror(boolean mirror) {}
    public void setMuteAudio(boolean mute) {}
    public void setEnableAudioPreview(boolean enable) {}
    public void setVoiceVolume(float volume) {}
    public void setUseDummyAudioCapture(boolean dummy) {}
    public void setEnableImgBufBeauty(boolean enable) {}
    public void hideWaterMarkLogo() {}
    public void hideWaterMarkTime() {}
    public void switchCamera() {}
    public void toggleTorch(boolean on) {}
    public void onResume() {}
    public void onPause() {}
    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {}

    public void setOnInfoListener(OnInfoListener l) { mOnInfo = l; }
    public void setOnErrorListener(OnErrorListener l) { mOnError = l; }
    public void setEncodeMethod(int method) { mEncodeMethod = method; }
    public int getVideoEncodeMethod() { return mEncodeMethod; }
    public void setEnableAutoRestart(boolean enable, int delayMs) { mAutoRestart = enable; }
    public boolean getEnableAutoRestart() { return mAutoRestart; }
    public void setUrl(String url) { mUrl = url; }
    public ImgTexFilterMgt getImgTexFilterMgt() { return mImgTexFilterMgt; }
    public AudioFilterMgt getAudioFilterMgt() { return mAudioFilterMgt; }
    public CameraCapture getCameraCapture() { return mCameraCapture; }
    public GLRender getGLRender() { return mGLRender; }

    private void info(int what) {
        mHandler.post(() -> {
            if (mOnInfo != null) mOnInfo.onInfo(what, 0, 0);
        });
    }

    public void startCameraPreview() {
        if (!mPreviewing) {
            mPreviewing = true;
            info(1000);
        }
    }

    public void stopCameraPreview() { mPreviewing = false; }

    public boolean startStream() {
        if (mStreaming || TextUtils.isEmpty(mUrl)) return false;
        mStreaming = true;
        info(0);
        return true;
    }

    public boolean stopStream() {
        mStreaming = false;
        return true;
    }

    public boolean startRecord(String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(EMPTY_MP4);
        } catch (IOException e) {
            mHandler.post(() -> {
                if (mOnError != null) mOnError.onError(-4000, 0, 0);
            });
            return false;
        }
        info(1);
        return true;
    }

    public void stopRecord() {}

    public void requestScreenShot(GLRender.ScreenShotListener listener) {
        mHandler.post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLACK);
            listener.onBitmapAvailable(bitmap);
        });
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mOnInfo = null;
        mOnError = null;
        mPreviewing = mStreaming = false;
    }
}

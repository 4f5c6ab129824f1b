/*
 * Pushes a camera stream with the KSY streamer. A subclass calls setUpViews with its preview
 * surface, which creates and configures the streamer, then calls setStreamUrl. Streaming starts
 * only once the URL is set and the streamer reports info code 1000, in whichever order they
 * arrive. Streamer errors and network-state events become toasts plus delayed restarts of the
 * stream or camera preview on the inherited handler; each restart first cancels any pending one.
 * Lifecycle callbacks pause and resume the preview, swap in dummy audio while paused, hold a
 * screen wake lock while resumed, and release the streamer on destroy.
 */
package com.app.arche.live.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.widget.Toast;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.live.model.NetStateUtil;
import com.app.arche.live.view.CameraHintView;
import com.app.arche.ui.BaseActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.NetworkUtils;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.filter.audio.AudioReverbFilter;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.brilator.BrilaTorApp.R;

import rx.Observer;

/**
 * Subclasses supply onStreamStated and must call setUpViews before any other streaming method,
 * since setStreamUrl, setRotation and the error handling use mStreamer without a null check.
 */
public abstract class BaseLiveDetailStreamActivity extends BaseActivity {
    public static final int REQUEST_CODE = 60000;
    /**
     * Image filter id applied to the GL render when the streamer is created.
     */
    protected static int IMG_FILTER_DEFAULT_VALUE = 21;
    /**
     * Milliseconds, used both for the streamer's own auto restart and for the delayed stream and
     * preview restarts posted below.
     */
    private static int AUDIO_RESTART_DELAY = 3000;
    /**
     * Set by handleEncodeError once encode method 2 has failed, as mSWEncoderUnsupported is for
     * method 3; when both are set, method 1 is chosen.
     */
    private boolean mHWEncoderUnsupported;
    private boolean mSWEncoderUnsupported;
    private KSYStreamer mStreamer;
    private GLSurfaceView mSurfaceView;
    private CameraHintView mHintView;
    /**
     * These two flags gate startStream: urlInitDone comes from setStreamUrl and streamerInitDone
     * from info code 1000, and neither is reset once set.
     */
    private boolean urlInitDone = false;
    private boolean streamerInitDone = false;
    /**
     * Created in onCreate, acquired in onResume only when a streamer exists, released in onPause.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Called right after startStream tells the streamer to begin pushing.
     */
    protected abstract void onStreamStated();

    protected void switchCamera() {
        if (null != mStreamer) {
            mStreamer.switchCamera();
            // The hint overlay belonged to the previous camera, so it is cleared.
            mHintView.hideAll();
        }
    }

    protected void setVoiceVolume(float percentage) {
        if (null != mStreamer) {
            // Maps a 0..1 fraction onto 0..4 and clamps: 0.5 gives 2.0, 1.2 is capped at 4.0 and
            // -0.1 is raised to 0.0.
            float volume = percentage * 4.0f;
            if (volume < 0.0f)
                volume = 0.0f;
            if (volume > 4.0f)
                volume = 4.0f;
            mStreamer.setVoiceVolume(volume);
        }
    }

    private void startStream() {
        if (mHandler != null) {
            // Pending delayed restarts are cancelled first, so a restart queued by an error cannot
            // start the stream a second time.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Whichever of setStreamUrl or info 1000 comes second is the call that actually starts
        // streaming; the orientation hint follows the start.
        if (null != mStreamer && urlInitDone && streamerInitDone) {
            mStreamer.startStream();
            onStreamStated();
            showOrinationMsgDialog();
        }
    }

    private void stopStream() {
        if (null != mStreamer) {
            mStreamer.stopStream();
        }
    }

    protected void setAudioFilter(int reverbLevel) {
        if (null != mStreamer) {
            // Each call installs a new filter object instead of adjusting the existing one.
            AudioReverbFilter reverbFilter = new AudioReverbFilter();
            reverbFilter.setReverbLevel(reverbLevel);
            mStreamer.getAudioFilterMgt().setFilter(reverbFilter);
        }
    }

    protected void setImgFilter(int ksyfilter) {
        if (null != mStreamer) {
            // Some devices throw when applying a filter; the failure is caught and reported by
            // toast instead of crashing the activity.
            try {
                mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), ksyfilter);
            } catch (Exception e) {
                ToastManager.toast("您的手机不支持此过滤");
            }
        }
    }

    /**
     * Order matters: initKSYStreamer builds mStreamer, and the listener, touch-focus and rotation
     * steps all use it.
     */
    protected void setUpViews(GLSurfaceView surfaceView, CameraHintView cameraHintView) {
        mSurfaceView = surfaceView;
        mHintView = cameraHintView;
        initKSYStreamer();

        initCallBack();

        initTouchFocus();

        setRotation();
    }

    protected void setStreamUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // A null or empty URL is ignored and leaves urlInitDone false, so streaming cannot
            // start until a non-empty URL arrives.
            mStreamer.setUrl(url);
            urlInitDone = true;
            startStream();
        }
    }

    private void initKSYStreamer() {
        mStreamer = new KSYStreamer(this);
        mStreamer.setDisplayPreview(mSurfaceView);
        mStreamer.setPreviewResolution(480, 0);
        mStreamer.setTargetResolution(480, 0);
        mStreamer.setPreviewFps(15);
        mStreamer.setTargetFps(15);
        mStreamer.setVideoKBitrate(600, 800, 400);
        mStreamer.setAudioSampleRate(44100);
        mStreamer.setAudioKBitrate(48);
        mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), IMG_FILTER_DEFAULT_VALUE);
        // Auto restart is turned on here, which is why the default error branch restarts manually
        // only when this setting is off.
        mStreamer.setEnableAutoRestart(true, AUDIO_RESTART_DELAY);
        // Method 3 is where handleEncodeError's fallback chain starts.
        mStreamer.setEncodeMethod(3);
        // Replaced by the real display rotation when setUpViews calls setRotation.
        mStreamer.setRotateDegrees(0);
    }

    private void initCallBack() {
        mStreamer.setOnInfoListener(mOnInfoListener);
        mStreamer.setOnErrorListener(mOnErrorListener);
    }

    private void initTouchFocus() {
        // Touches on the preview surface go to the camera capture, with feedback drawn on the hint
        // view.
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(mStreamer.getCameraCapture());
        mSurfaceView.setOnTouchListener(cameraTouchHelper);
        cameraTouchHelper.setCameraHintView(mHintView);
    }

    // Info codes reported by the KSY streamer
    KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            // Code 0 only shows a success toast; code 1000 marks the streamer ready and retries
            // startStream, which starts only if the URL is also set.
            switch (what) {
                case 0:
                    ToastManager.toast(R.string.toast_stream_sucess);
                    break;
                case 1000:
                    streamerInitDone = true;
                    startStream();
                    break;
                default:
                    break;
            }
        }
    };

    // Error codes reported by the KSY streamer
    KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            // The audio and camera groups only toast, the -4000 to -4004 group is ignored, and
            // every other code may toast and then restart something.
            switch (what) {
                case -2005:
                case -2003:
                    ToastManager.toast(R.string.toast_stream_error_audio);
                    break;
                case -2002:
                case -2001:
                    ToastManager.toast(R.string.toast_stream_error_camera);
                    break;
                case -1004:
                case -1003:
                    // The retry toast appears only when a connection exists, but the restart runs
                    // either way.
                    if (NetworkUtils.isConnected(BaseLiveDetailStreamActivity.this)) {
                        ToastManager.toast(R.string.toast_stream_error_will_retry);
                    }
                    // The encode method is switched before the restart, so the retry uses a
                    // different method.
                    handleEncodeError();
                    restartStream();
                    break;
                case -2006:
                    if (NetworkUtils.isConnected(BaseLiveDetailStreamActivity.this)) {
                        ToastManager.toast(R.string.toast_stream_error_will_retry);
                    }
                    // Only the camera preview is restarted here; the stream is left running.
                    restartCameraPreview();
                    break;
                case -4004:
                case -4003:
                case -4002:
                case -4001:
                case -4000:
                    break;
                default:
                    if (NetworkUtils.isConnected(BaseLiveDetailStreamActivity.this)) {
                        ToastManager.toast(R.string.toast_stream_error_will_retry);
                    }
                    if (!mStreamer.getEnableAutoRestart()) {
                        restartStream();
                    }
                    break;
            }
        }
    };

    private int mNetWorkState;

    /**
     * Stops the preview now and restarts it after the delay through the permission check, so it
     * comes back only with camera and audio granted.
     */
    private void restartCameraPreview() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mStreamer.stopCameraPreview();
        mHandler.postDelayed(() -> startCameraPreviewWithPermCheck(), AUDIO_RESTART_DELAY);
    }

    /**
     * Stops the stream now and calls startStream after the delay, which still requires both init
     * flags.
     */
    private void restartStream() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        stopStream();
        mHandler.postDelayed(() -> startStream(), AUDIO_RESTART_DELAY);
    }

    private void startCameraPreviewWithPermCheck() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mStreamer) {
            int cameraPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int audioPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            // A request is needed if either camera or audio is missing; storage is requested
            // alongside but is not part of this check.
            if (cameraPerm != PackageManager.PERMISSION_GRANTED || audioPerm != PackageManager.PERMISSION_GRANTED) {
                RxPermissions mRxPermissions = new RxPermissions(this);
                String[] permission = {Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                mRxPermissions.request(permission)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Toast.makeText(BaseLiveDetailStreamActivity.this,"请先允许权限才能开启直播",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                // RxPermissions emits true only when every requested permission is
                                // granted, so denying any one leaves the preview off with no
                                // message.
                                if(aBoolean){
                                    mStreamer.startCameraPreview();
                                }
                            }
                        });
            } else {
                mStreamer.startCameraPreview();
            }
        }
    }

    // Falls back to another encode method once the current one has failed
    private void handleEncodeError() {
        // Example: when method 2 fails, mHWEncoderUnsupported is set and method 3 is chosen; if 3
        // then fails, mSWEncoderUnsupported is set too and method 1 is chosen. Any other current
        // method is left as it is.
        int encodeMethod = mStreamer.getVideoEncodeMethod();
        if (encodeMethod == 2) {
            mHWEncoderUnsupported = true;
            if (mSWEncoderUnsupported) {
                mStreamer.setEncodeMethod(1);
            }else {
                mStreamer.setEncodeMethod(3);
            }
        }
        else if (encodeMethod == 3) {
            mSWEncoderUnsupported = true;
            if (mHWEncoderUnsupported) {
                mStreamer.setEncodeMethod(1);
            }else {
                mStreamer.setEncodeMethod(2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Background music is paused before setup and resumed in onDestroy.
        MusicClickManager.pausePlay();
        super.onCreate(savedInstanceState);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; the lock is taken and released in onResume and onPause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getTAG());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so network changes while paused are not
        // seen.
        NetStateUtil.registerNetState(this,netChangeListener);
        if (null != mStreamer) {
            startCameraPreviewWithPermCheck();
            mStreamer.onResume();
            // Reverses the dummy audio capture switched on in onPause.
            mStreamer.setUseDummyAudioCapture(false);
            mHintView.hideAll();
            // The isHeld checks avoid acquiring the lock twice or releasing a lock that is not
            // held.
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NetStateUtil.unregisterNetState(this);
        if (null != mStreamer) {
            mStreamer.onPause();
            mStreamer.stopCameraPreview();
            mStreamer.setUseDummyAudioCapture(true);
        }
        // This check runs even without a streamer, so mWakeLock must already exist from onCreate.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicClickManager.resumePlay();
        if (null != mStreamer) {
            // Pending restarts are cancelled before release, so none can run against a released
            // streamer.
            mHandler.removeCallbacksAndMessages(null);
            mStreamer.setOnLogEventListener(null);
            mStreamer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled;
        // Back is consumed; the activity closes only if the user confirms the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    protected void showExitDialog() {
        DialogHelper.showNotifyDialog(this, null, "确认关闭直播", AppUtils.getString(R.string.button_ok), AppUtils.getString(R.string.button_cancel), (v) -> {
            // RESULT_OK is set before exit so the starting activity receives it.
            setResult(RESULT_OK);
            exit();
        });
    }

    private boolean mOrinationMsgShowed = false;

    private void showOrinationMsgDialog() {
        // Shown at most once per activity instance and only in portrait; a start in landscape
        // leaves the flag false, so a later start in portrait can still show it.
        if (mOrinationMsgShowed != true) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                DialogHelper.showNotifyDialog(this, null, "转手机用横屏直播，效果更佳", "我知道了", null, (View.OnClickListener) null);
                mOrinationMsgShowed = true;
            }
        }
    }

    @Override
    protected void onOrinationChanged(int orination) {
        super.onOrinationChanged(orination);
        // Keeps the streamed picture aligned with the new display orientation.
        setRotation();
    }

    private void setRotation() {
        mStreamer.setRotateDegrees(getDisplayRotation());
    }

    private int getDisplayRotation() {
        // Rotation constants map to 0, 90, 180 or 270 degrees; any other value falls through to 0.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }
        return degree;
    }
    
    /**
     * Set only by the 997 case and never cleared in the code shown.
     */
    private boolean mIsReset = false;

    // 997 means the network is unavailable; 998 and 999 restart the preview after it was lost
    private NetStateUtil.NetChangeListener netChangeListener = netWorkState -> {
        switch (netWorkState) {
            case 998:
                // Example: 997 sets mIsReset; a following 998 toasts and restarts the preview; a
                // second 998 finds mNetWorkState already 998 and is ignored.
                if (mNetWorkState != 998 && mIsReset) {
                    mNetWorkState = 998;
                    mIsReset = true;
                    ToastManager.toast(BaseLiveDetailStreamActivity.this, R.string.toast_live_start_retry);
                    startCameraPreviewWithPermCheck();
                }
                break;
            case 999:
                if (mNetWorkState != 999 && mIsReset) {
                    mNetWorkState = 999;
                    mIsReset = true;
                    ToastManager.toast(BaseLiveDetailStreamActivity.this, R.string.toast_live_start_retry);
                    startCameraPreviewWithPermCheck();
                }
                break;
            case 997:
                // Recording 997 makes a later 998 or 999 count as a change of state.
                mNetWorkState = 997;
                mIsReset = true;
                ToastManager.toast(R.string.error_network_unavailable);
                break;
        }
    };

}

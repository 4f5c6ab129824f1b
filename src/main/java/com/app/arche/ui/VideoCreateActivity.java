/*
 * Records a camera video of up to five minutes to a local file through a KSYStreamer, with a
 * control overlay inflated over the GL preview. configViews prepares the output path, picks the
 * encode method from device info, builds the overlay and configures the streamer. onStart starts
 * the preview after a permission check, and onStop stops any take and the preview. A record click
 * toggles startRecord and stopRecord. The streamer's info event 1 starts a chronometer whose ticks
 * drive the progress ring, a blinking dot, the five-minute cutoff and periodic screenshots. mType
 * (0 idle, 1 recording, 2 stopped) picks which overlay buttons show, and the next button hands at
 * most ten screenshots and the elapsed seconds to the publish screen.
 */
package com.app.arche.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.model.PhotoInfo;
import com.app.arche.util.ClickUtils;
import com.app.arche.util.FileHelper;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.view.CircleRecordView;
import com.app.arche.widget.statusbar.SystemBarTintManager;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.device.DeviceInfo;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.brilator.BrilaTorApp.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 短视频录制
 */
public class VideoCreateActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so it must
     * stay distinct from any other request code this activity handles.
     */
    private static final int PERMISSION_REQUEST_CAMERA_AUDIOREC = 3030;
    private static final int KSY_CODEC_TYPE = 1;  // 视频编码器类型
    private static final int KSY_VIDEO_RESOLUTION = 1;  // 分辨率标志
    private static final int KSY_ENCODE_PROFILE = 3;  // 编码profile
    private static final int KSY_ENCODE_SCENE = 1;   // 编码场景
    private static final int KSY_FRAME_RATE = 15;    // 帧率
    private static final int KSY_VIDEO_BIT_RATE = 800; // 视频码率
    private static final int KSY_AUDIO_BIT_RATE = 48; // 音频码率

    // 编码方式：1-软编兼容 2-硬编 3-软编
    private static int KSY_CODEC_METHOD = 3;

    public static final int REQUEST_CODE_VIDEO_CREATE = 3013;

    /**
     * Length limit in seconds (300). It is both the ring's maximum progress and the tick cutoff
     * that calls stopRecord, so the ring is full exactly when recording stops.
     */
    private static final int MAX_TIME = 5 * 60;

    /**
     * Filled by ButterKnife. It must already be bound when configViews runs, because initStreamer
     * hands it to the streamer as the preview surface and attaches the touch helper to it.
     */
    @BindView(R.id.video_camera_view)
    GLSurfaceView mCameraPreviewView;
    /**
     * Host for the overlay; initFloatView removes every child and adds a freshly inflated layout
     * each time it runs.
     */
    @BindView(R.id.video_float_view)
    FrameLayout mFrameLayout;

    /**
     * These overlay views are looked up again on every initFloatView call, so any reference kept
     * from an earlier inflation points at views no longer on screen.
     */
    TextView videoTitleCancel;

    RelativeLayout videoTitleGroup;

    Chronometer mChronometer;

    /**
     * Holds the last torch state requested through onFlashClick. It is not read back from the
     * camera.
     */
    private boolean isFlashOpened = false;

    ImageView videoCameraChange;
    TextView videoNextTextView;
    CircleRecordView videoCreateImage;

    ImageView videoTimeDot;
    RelativeLayout videoTimeGroup;

    TextView videoRestartTextView;

    RelativeLayout videoPopupTipGroup;

    /**
     * Degrees last passed to setRotateDegrees. The orientation listener compares against it so it
     * only acts when the display rotation really changes, not on every sensor reading.
     */
    private int mLastRotation;
    private OrientationEventListener mOrientationEventListener;


    /**
     * Static, so the device lookup in checkCodeCMethod runs once per process and is then shared by
     * later instances.
     */
    public static DeviceInfo mDeviceInfo;
    /**
     * Set by handleEncodeError when an encoder fails. Together with the software flag it stops the
     * fallback from bouncing between hardware and software, and once both have failed it drops to
     * compat mode.
     */
    private boolean mHWEncoderUnsupported;
    private boolean mSWEncoderUnsupported;
    private KSYStreamer mStreamer;
    /**
     * The same path is the streamer URL and the startRecord target; configViews deletes any file
     * left there before setup.
     */
    private String mVideoFilePath;
    /**
     * A Configuration orientation value read at setup and after each configuration change;
     * startRecord uses it to lock the screen for the take.
     */
    private int mOrientation;
    private boolean mIsLandscape;

    /**
     * Screenshots of the current take. Cleared at each startRecord, appended by the screenshot
     * callback, and sampled down by fetchList before publishing.
     */
    private ArrayList<PhotoInfo> mCaptureList = new ArrayList<>();

    /**
     * Loaded from preferences in initFloatView. The first startRecord sets it false and stores
     * false, so the tip shows only until the first recording.
     */
    private boolean isPopupRecordTip = true;

    public static void launch(Activity activity) {
        final Intent intent = new Intent();
        intent.setClass(activity, VideoCreateActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_create;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    /**
     * The steps run in a required order. The output path must exist before initStreamer sets it as
     * the URL. checkCodeCMethod must update KSY_CODEC_METHOD before initStreamer reads it. The
     * overlay views must be inflated before the streamer's info listener can touch the
     * chronometer.
     */
    @Override
    protected void configViews() {
        // 为了不让手机在连续工作的情况下黑屏，所以设置屏幕一直点亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        FileHelper.checkOrCreateDir(FileHelper.getRecorderDir(), true);
        // 本次录制的视频文件，先删除旧文件
        mVideoFilePath = FileHelper.getRecorderVideoFilePath();
        // Removes a file left by an earlier session, so the new take does not start from stale
        // content.
        FileHelper.deleteFile(new File(mVideoFilePath));
        checkCodeCMethod();

        mOrientation = getResources().getConfiguration().orientation;

        // 加载推流器
        initFloatView();
        initStreamer();

        // 停止音乐播放
        MusicClickManager.pausePlay();
    }


    /**
     * Rebuilds the overlay from scratch; runs from configViews and from onConfigurationChanged. It
     * re-reads the tip flag, reapplies the ring maximum and mType so the buttons match the current
     * recording state, and re-registers this activity as click listener on the new views.
     */
    private void initFloatView(){
        //remove old add new one
        mFrameLayout.removeAllViews();
        // Inflated with no parent and then added explicitly, so the old tree removed just above is
        // fully replaced.
        mFloatRootView = LayoutInflater.from(this).inflate(R.layout.item_video_create_layout, null);
        mFrameLayout.addView(mFloatRootView);

        videoTitleGroup = (RelativeLayout) mFloatRootView.findViewById(R.id.video_title_group);
        videoTitleCancel = (TextView) mFloatRootView.findViewById(R.id.video_title_cancel);
        videoTimeGroup  = (RelativeLayout) mFloatRootView.findViewById(R.id.video_time_group);
        videoTimeDot = (ImageView) mFloatRootView.findViewById(R.id.video_time_image);
        videoTimeDot.setVisibility(View.INVISIBLE);
        mChronometer = (Chronometer) mFloatRootView.findViewById(R.id.video_time_text);

        videoCreateImage = (CircleRecordView) mFloatRootView.findViewById(R.id.video_create_image);
        videoRestartTextView = (TextView) mFloatRootView.findViewById(R.id.video_restart_tip);
        videoCameraChange = (ImageView) mFloatRootView.findViewById(R.id.video_camera_change);
        videoNextTextView = (TextView) mFloatRootView.findViewById(R.id.video_next_tip);

        videoPopupTipGroup = (RelativeLayout) mFloatRootView.findViewById(R.id.video_record_tip_group);

        videoCreateImage.setMaxProgress(MAX_TIME);

        isPopupRecordTip = SharedPreferencesUtil.getShowVideoCreateTip();

        // On the first call mType still has its default 0, giving the idle layout.
        updateFloatView(mType);

        videoTitleCancel.setOnClickListener(this);
        videoRestartTextView.setOnClickListener(this);
        videoCreateImage.setOnClickListener(this);
        videoCameraChange.setOnClickListener(this);
        videoNextTextView.setOnClickListener(this);
    }

    View mFloatRootView;
    /**
     * The tip group follows isPopupRecordTip. Type 0 shows only the camera switch. Types 1 and 2
     * show restart and next and hide the switch. Any other value leaves those three buttons as
     * they were.
     */
    private void updateFloatView(int type) {
        if (isPopupRecordTip) {
            videoPopupTipGroup.setVisibility(View.VISIBLE);
        } else {
            videoPopupTipGroup.setVisibility(View.GONE);
        }

        if (type == 0) {
            videoRestartTextView.setVisibility(View.GONE);
            videoCameraChange.setVisibility(View.VISIBLE);
            videoNextTextView.setVisibility(View.GONE);
        } else if (type == 1) {
            videoRestartTextView.setVisibility(View.VISIBLE);
            videoCameraChange.setVisibility(View.GONE);
            videoNextTextView.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            videoRestartTextView.setVisibility(View.VISIBLE);
            videoCameraChange.setVisibility(View.GONE);
            videoNextTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses 2 when the device info reports h264 hardware encoding (encode_h264 == 1) and 3
     * otherwise. If no device info is available the static value stays as it was, 3 at first.
     * Because the field is static, the choice carries over to later instances.
     */
    private void checkCodeCMethod() {
        if (mDeviceInfo == null)
            mDeviceInfo = DeviceInfoTools.getInstance().getDeviceInfo();

        // 设置视频编码方式：支持h264硬编则硬编，否则软编
        if (mDeviceInfo != null) {
            if (mDeviceInfo.encode_h264 == 1) {
                KSY_CODEC_METHOD = 2;
            } else {
                KSY_CODEC_METHOD = 3;
            }
        }

    }

    /**
     * Configures the streamer before any preview starts; onStart later calls startCameraPreview on
     * it. All values come from the constants above, except the encode method, which
     * checkCodeCMethod may have changed.
     */
    private void initStreamer() {
        mStreamer = new KSYStreamer(this);
        mStreamer.setUrl(mVideoFilePath);
        mStreamer.setPreviewFps(KSY_FRAME_RATE);
        mStreamer.setTargetFps(KSY_FRAME_RATE);

        mStreamer.setVideoKBitrate(600, KSY_VIDEO_BIT_RATE, 200);
        mStreamer.setAudioKBitrate(KSY_AUDIO_BIT_RATE);

        mStreamer.setPreviewResolution(KSY_VIDEO_RESOLUTION);
        mStreamer.setTargetResolution(KSY_VIDEO_RESOLUTION);

        mStreamer.setVideoCodecId(KSY_CODEC_TYPE);
        mStreamer.setEncodeMethod(KSY_CODEC_METHOD);

        mStreamer.setVideoEncodeScene(KSY_ENCODE_SCENE);

       mStreamer.setVideoEncodeProfile(KSY_ENCODE_PROFILE);

        // With auto-restart on, the error listener's default branch always runs its stop path,
        // because it checks getEnableAutoRestart.
        mStreamer.setEnableAutoRestart(true, 3000);

        // Recording starts on the back camera. The mirror setting only takes effect after
        // onSwitchCamera moves to the front one.
        mStreamer.setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
        mStreamer.setFrontCameraMirror(true); // 镜像

        // 不开启静音模式
        mStreamer.setMuteAudio(false);
        // 不使用耳返
        mStreamer.setEnableAudioPreview(false);
        mStreamer.setOnInfoListener(mOnInfoListener);
        mStreamer.setOnErrorListener(mOnErrorListener);
        mStreamer.setOnLogEventListener(mOnLogEventListener);

        // 横竖屏处理
        int degrees = getDisplayRotation();
        // 90 or 270 degrees gives landscape, 0 or 180 gives portrait.
        mIsLandscape = (degrees % 180 != 0);
        mStreamer.setRotateDegrees(degrees);
        mLastRotation = degrees;

        // Created here but enabled only in onStart and disabled in onStop. It ignores the sensor
        // angle it receives and re-reads the display rotation, so it reacts only once the window
        // has actually rotated.
        mOrientationEventListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int curRotation = getDisplayRotation();
                if (curRotation != mLastRotation) {
                    mIsLandscape = (curRotation % 180 != 0);
                    mStreamer.setRotateDegrees(curRotation);
                    hideWaterMark();
                    mLastRotation = curRotation;
                }
            }
        };

        // Must be set before startCameraPreview, which onStart calls after this setup.
        mStreamer.setDisplayPreview(mCameraPreviewView);
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(mStreamer.getCameraCapture()); // touch focus and zoom support
        mCameraPreviewView.setOnTouchListener(cameraTouchHelper);


    }

    /**
     * Reads the current camera parameters, changes only the anti-banding mode, and writes them
     * back. A null result, such as when the camera is not open, skips the change. Called from the
     * info listener on event 1000.
     */
    final void setCameraAntiBanding50Hz() {
        Camera.Parameters parameters = mStreamer.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
            mStreamer.getCameraCapture().setCameraParameters(parameters);
        }
    }

    /**
     * Codes 3001 to 3003 are only logged, 1000 applies anti-banding, and 1 starts the take's
     * chronometer. Every other code is logged generically.
     */
    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            switch (what) {
                case 0:
                    break;
                case 3001:
                    Log.d(TAG, "KSY_STREAMER_FRAME_SEND_SLOW " + msg1 + "ms");
                    break;
                case 3002:
                    Log.d(TAG, "BW raise to " + msg1 / 1000 + "kbps");
                    break;
                case 3003:
                    Log.d(TAG, "BW drop to " + msg1 / 1000 + "kpbs");
                    break;
                case 1000:
                    setCameraAntiBanding50Hz();
                    break;
                case 1:
                    {
                        // Elapsed time is measured from this fixed start rather than read from the
                        // chronometer text. For example, 12,345 ms after it gives mTotalTime 12.
                        final long startTime = SystemClock.elapsedRealtime();
                        mChronometer.setBase(startTime);
                        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                            @Override
                            public void onChronometerTick(Chronometer chronometer) {
                                // Ticks arriving outside a file recording are ignored, so a
                                // chronometer left attached never updates the ring or dot between
                                // takes.
                                if (!mIsFileRecording) {
                                    return;
                                }
                                mTotalTime = (SystemClock.elapsedRealtime() - startTime) / 1000;
                                // At 300 seconds the take stops, and the early return skips the
                                // ring and screenshot updates for that tick.
                                if (mTotalTime >= MAX_TIME) {
                                    Log.d("ouyang", "R.id.video_restart_tip5分钟---stopRecord--mTotalTime: " + mTotalTime);
                                    stopRecord();
                                    return;
                                }

                                // The dot is visible on even seconds and hidden on odd ones, so it
                                // blinks with a two-second period.
                                if (mTotalTime % 2 == 0) {
                                    videoTimeDot.setVisibility(View.VISIBLE);
                                } else {
                                    videoTimeDot.setVisibility(View.INVISIBLE);
                                }
                                videoCreateImage.setProgress((int) mTotalTime);

                                // 每6秒钟抓取一帧图片
                                if (mTotalTime % 6 == 0) {
                                    onCaptureScreenShot();
                                }
                            }
                        });
                        mChronometer.start();
                    }
                    break;
                default:
                    Log.d(TAG, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                    break;
            }
        }
    };

    private boolean mAutoStart = false;

    /**
     * The first switch only logs, except for -2002, which shows the permission-failure toast and
     * closes the screen. The second switch picks the recovery. Encoder errors switch the encode
     * method. -2006 restarts the preview. -4000 to -4004 stop the take. The other listed camera
     * and audio codes do nothing more. Any other code runs the auto-restart stop path.
     */
    private KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            switch (what) {
                case -1006:
                    Log.d(TAG, "KSY_STREAMER_ERROR_CONNECT_FAILED");
                    break;
                case -1007:
                    Log.d(TAG, "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                    break;
                case -1009:
                    Log.d(TAG, "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                    break;
                case -1010:
                    Log.d(TAG, "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                    break;
                case -1003:
                    Log.d(TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1004:
                    Log.d(TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -1011:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                    break;
                case -1008:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                    break;
                case -2004:
                    Log.d(TAG, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                    break;
                case -2001:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                    break;
                case -2006:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                    break;
                case -2007:
                    Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                    break;
                case -2003:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                    break;
                case -2005:
                    Log.d(TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                    break;
                case -2002:
                    ToastManager.toast(R.string.permission_fail);
                    finish();
                    break;
                default:
                    Log.d(TAG, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                    break;
            }

            switch (what) {
                case -1003:
                case -1004:
                    handleEncodeError();
                    break;
                case -2001:
                case -2005:
                case -2003:
                case -2002:
                    break;
                case -2006:
                    mStreamer.stopCameraPreview();
                    // restart
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCameraPreviewWithPermCheck();
                        }
                    }, 5000);
                    break;
                case -4000:
                case -4001:
                case -4002:
                case -4003:
                case -4004:
                    // 录制出错时停止录制
                    Log.d("ouyang", "错误---stopRecord--what: " + what);
                    stopRecord();
                    break;
                default:
                    // stop recording or live streaming
                    if (mStreamer.getEnableAutoRestart()) {
                        mRecording = false;
                        Log.d("ouyang", "错误-2--stopChronometer--default: ");
                        stopChronometer();
                    }
                    break;
            }
        }
    };

    private StatsLogReport.OnLogEventListener mOnLogEventListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
            Log.i(TAG, "***onLogEvent : " + singleLogContent.toString());
        }
    };

    /**
     * Stops the chronometer and hides the dot only when neither flag is set. Callers must
     * therefore clear mIsFileRecording first, as stopRecord does.
     */
    private void stopChronometer() {
        if (!mRecording && !mIsFileRecording) {
            mChronometer.stop();
            videoTimeDot.setVisibility(View.INVISIBLE);
        }
    }

    private boolean mRecording = false;

    /**
     * Whole seconds of the current take. It is set by the tick listener, zeroed by startRecord and
     * reset, and passed to the publish screen.
     */
    long mTotalTime;

    /**
     * Marks the failing method and moves to another. If hardware (2) fails first, the method
     * becomes software (3). If software then fails too, both flags are set and the method drops to
     * compat (1). Any other current method, such as compat, is left unchanged.
     */
    private void handleEncodeError() {
        int method = mStreamer.getVideoEncodeMethod();
        if (method == 2) {
            mHWEncoderUnsupported = true;
            if (mSWEncoderUnsupported) {
                mStreamer.setEncodeMethod(1);
                Log.e(TAG, "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                mStreamer.setEncodeMethod(3);
                Log.e(TAG, "Got HW encoder error, switch to SOFTWARE mode");
            }
        } else if (method == 3) {
            mSWEncoderUnsupported = true;
            if (mHWEncoderUnsupported) {
                mStreamer.setEncodeMethod(1);
                onBeautyChecked(false);
                Log.e(TAG, "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                mStreamer.setEncodeMethod(2);
                Log.e(TAG, "Got SW encoder error, switch to HARDWARE mode");
            }
        }
    }

    /**
     * Acts only in compat mode (1); in other modes it returns without change. handleEncodeError
     * calls it right after switching to 1, so the check passes, and false clears the filter and
     * buffer beauty.
     */
    private void onBeautyChecked(boolean isChecked) {
        // 仅在软编兼容模式下处理美颜
        if (mStreamer.getVideoEncodeMethod() == 1) {
            mStreamer.getImgTexFilterMgt()
                    .setFilter(mStreamer.getGLRender(), isChecked ? 19 : 0);
            mStreamer.setEnableImgBufBeauty(isChecked);
        }
    }

    private void hideWaterMark() {
        // 隐藏水印
        mStreamer.hideWaterMarkLogo();
        mStreamer.hideWaterMarkTime();
    }

    /**
     * Converts the display's Surface rotation constant to degrees for the streamer; an
     * unrecognised value gives 0.
     */
    private int getDisplayRotation() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    private void onSwitchCamera() {
        mStreamer.switchCamera();
    }

    /**
     * Flips the torch and records the new state in isFlashOpened.
     */
    private void onFlashClick() {
        if (isFlashOpened) {
            mStreamer.toggleTorch(false);
            isFlashOpened = false;
        } else {
            mStreamer.toggleTorch(true);
            isFlashOpened = true;
        }

    }

    boolean mIsFileRecording = false;
    private int mType;
    /**
     * mIsFileRecording decides the direction, so a click always does the opposite of the current
     * state.
     */
    private void onRecordClick() {
        if (mIsFileRecording) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    /**
     * Wipes the previous take's screenshots and recreates the directory, locks the screen
     * orientation, retires the tip, switches the overlay to type 1, then starts recording.
     * mIsFileRecording is set last. The chronometer is started by the streamer's info event 1, not
     * here.
     */
    private void startRecord() {
        // 删除之前录制的视频截图
        mCaptureList.clear();
        FileHelper.deleteFile(FileHelper.getRecorderDir());
        FileHelper.checkOrCreateDir(FileHelper.getRecorderDir(), true);

        mTotalTime = 0;

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Sensor landscape allows both landscape sides, so the display can still turn 180
            // degrees during a take, and the rotation listener passes that on to the streamer.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (isPopupRecordTip) {
            isPopupRecordTip = false;
            SharedPreferencesUtil.setShowVideoCreateTip(false);
        }

        mType = 1;
        updateFloatView(mType);

        mStreamer.startRecord(mVideoFilePath);
        videoCreateImage.setProgress(0);
        mIsFileRecording = true;
    }

    /**
     * Releases the orientation lock, switches the overlay to type 2, stops the file recording and
     * hides the ring's progress. It clears mIsFileRecording before stopChronometer, which only
     * stops when that flag is false. Called from the record button, the tick cutoff, errors -4000
     * to -4004, onStop, the next button and reset.
     */
    final void stopRecord() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        mType = 2;
        updateFloatView(mType);
        mStreamer.stopRecord();
        videoCreateImage.setShowProgress(false);
        mIsFileRecording = false;
        stopChronometer();
    }

    /**
     * Asks the streamer for a frame and, in the callback, writes it as a JPEG at quality 80 into
     * the recorder directory, named by its millisecond timestamp. The entry is added only after
     * the stream opened, so a FileNotFoundException leaves the list unchanged. A failed close
     * removes the entry again.
     */
    final void onCaptureScreenShot() {

        mStreamer.requestScreenShot(new GLRender.ScreenShotListener() {
            @Override
            public void onBitmapAvailable(Bitmap bitmap) {
                BufferedOutputStream nos = null;
                PhotoInfo photoInfo = null;
                try {
                    long time =System.currentTimeMillis();
                    String fileName = time + ".jpg";
                    String filePath = FileHelper.getRecorderDir() + fileName;
                    nos = new BufferedOutputStream(new FileOutputStream(filePath));
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, nos);
                    }

                    photoInfo = new PhotoInfo();
                    photoInfo.photoPath = filePath;
                    photoInfo.dateTaken = time;
                    mCaptureList.add(photoInfo);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (nos != null) {
                        try {
                            nos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            mCaptureList.remove(photoInfo);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Orientation tracking is enabled only where the device can detect orientation. The preview
     * may start after a permission request rather than at once, and the streamer resumes with real
     * audio capture.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mOrientationEventListener != null && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
        startCameraPreviewWithPermCheck();
        mStreamer.onResume();
        mStreamer.setUseDummyAudioCapture(false);
    }

    /**
     * Any take in progress is stopped first, so recording does not continue while the screen is
     * hidden. The streamer then pauses, switches to dummy audio capture and stops the camera
     * preview.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mIsFileRecording) {
            stopRecord();
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        mStreamer.onPause();
        mStreamer.setUseDummyAudioCapture(true);
        mStreamer.stopCameraPreview();
    }

    /**
     * Clears pending handler work, including a delayed preview retry and reset's cleanup. It then
     * releases the streamer, deletes the recorder directory with its screenshots, and resumes the
     * music paused in configViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mStreamer.setOnLogEventListener(null);
        mStreamer.release();
        FileHelper.deleteFile(FileHelper.getRecorderDir());
        MusicClickManager.resumePlay();
    }


    private boolean isPermissionGranted=false;

    /**
     * Both camera and audio permission are needed. On Android M and later a missing one triggers a
     * request for camera, audio and storage read, and the preview then starts in
     * onRequestPermissionsResult. Below M a missing permission shows a toast and closes the
     * screen.
     */
    private void startCameraPreviewWithPermCheck() {
        int cameraPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (cameraPerm != PackageManager.PERMISSION_GRANTED
                || audioPerm != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permission = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permission, PERMISSION_REQUEST_CAMERA_AUDIOREC);
            } else {
                ToastManager.toast(R.string.permission_fail);
                finish();
            }
        } else {
            mStreamer.startCameraPreview();
        }
    }

    /**
     * Only the first result, the camera entry, decides whether the preview starts; a denial closes
     * the screen. Results for other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA_AUDIOREC: {
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    mStreamer.startCameraPreview();
                } else {
                    ToastManager.toast(R.string.permission_fail);
                    finish();
                }
            }
        }
    }

    /**
     * Stops the chronometer and clears mRecording before the base class exits.
     */
    @Override
    public void exit() {
        mChronometer.stop();
        mRecording = false;
        super.exit();
    }

    /**
     * Each button is guarded against fast repeated clicks. The restart button does this inside
     * reset instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_title_cancel:
                if (!ClickUtils.isFastClick()) {
                    exit();
                }
                break;
            case R.id.video_restart_tip:
                reset();
                break;
            case R.id.video_create_image:
                if (!ClickUtils.isFastClick()) {
                    onRecordClick();
                }
                break;
            case R.id.video_camera_change:
                if (!ClickUtils.isFastClick()) {
                    onSwitchCamera();
                }
                break;
            case R.id.video_next_tip:
                if (!ClickUtils.isFastClick()) {
                    // Stops a take in progress first, so mTotalTime and the screenshot list are
                    // final before they are handed over.
                    if (mIsFileRecording) {
                        Log.d("ouyang", "R.id.video_next_tip下一步---stopRecord");
                        stopRecord();
                    }
                    ArrayList<PhotoInfo> captureList;
                    // Ten or fewer screenshots pass unchanged. More than ten are sampled down to
                    // ten by fetchList.
                    if (mCaptureList.size() <= 10) {
                        captureList = mCaptureList;
                    } else {
                        captureList = fetchList();
                    }
                    VideoPublishActivity.launch(this, captureList, mTotalTime);
                }

                break;
        }

    }

    /**
     * Stops any take, returns the overlay to type 0 and zeroes the time. The directory wipe and
     * chronometer text reset are posted to the handler, so they run on a later pass of the message
     * loop. Also called when the publish screen returns without RESULT_OK.
     */
    private void reset() {
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (mIsFileRecording) {
            stopRecord();
        }

        mType = 0;
        mTotalTime = 0;
        updateFloatView(mType);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                clearRecordedState();
            }
        });
    }

    final void clearRecordedState() {
        FileHelper.deleteFile(FileHelper.getRecorderDir());
        mChronometer.setText("00:00");
    }

    // 从截图中均匀取出最多10张
    private ArrayList<PhotoInfo> fetchList() {
        // Steps through the list at size/10. For 25 screenshots the step is 2.5, giving indices 0,
        // 2, 5, 7, 10, 12, 15, 17, 20 and 22. The loop returns after the tenth pick (i == 9). It
        // is only called with more than ten entries, so the largest index, 9 × size / 10, stays
        // inside the list.
        ArrayList<PhotoInfo> resultList;

        int captureSize = mCaptureList.size();
        if (captureSize < 0) {
            return null;
        }

        resultList = new ArrayList<>();

        float start = captureSize * 1.0f / 10;

        for (int i = 0; i < captureSize; i++) {
            int index = (int) (start * i);
            if (index >= captureSize) {
                return resultList;
            }
            resultList.add(mCaptureList.get(index));

            if (i == 9) {
                return resultList;
            }
        }

        return resultList;
    }

    /**
     * Re-reads the orientation and rebuilds the overlay for the new configuration. The streamer
     * and its preview are not touched here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOrientation = getResources().getConfiguration().orientation;
        initFloatView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from the publish screen: OK leaves this screen, and anything else resets for a new
        // take.
        if (requestCode == VideoPublishActivity.REUQEST_CODE_VIDEO_PUBLISH) {
            if (resultCode == Activity.RESULT_OK) {
                exit();
            } else {
                reset();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On Lollipop and later it clears the translucent flags, lays out behind the system bars and
     * colours them transparent. On KitKat it uses translucent flags plus a tint manager with
     * transparent tints. Below KitKat it changes nothing.
     */
    private void initStatusBar() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
                getWindow().setNavigationBarColor(getResources().getColor(R.color.transparent));
            } else {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setTintResource(R.color.transparent);
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setNavigationBarTintResource(R.color.transparent);
            }
        }
    }
}

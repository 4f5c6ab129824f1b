/*
 * Records a new audio take. The round button toggles between startRecord and stopRecord, a
 * Chronometer counts elapsed whole seconds and fills the button's progress ring up to MAX_TIME,
 * and WaveCanvas draws the live waveform into waveSfv. The handlers share isRecording, mTotalTime
 * and startTime; stopRecord needs the waveCanvas that startRecord creates, so every call to it is
 * guarded by isRecording. The next-step button hands the length in seconds to the publish screen,
 * and that screen's result either finishes this screen with RESULT_OK or resets the take.
 */
package com.app.arche.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.MusicClickManager;
import com.app.arche.control.ToastManager;
import com.app.arche.util.FileHelper;
import com.app.arche.util.TimeParser;
import com.app.arche.view.CircleRecordView;
import com.app.arche.widget.MP3.wavelibrary.draw.WaveCanvas;
import com.app.arche.widget.MP3.wavelibrary.view.WaveSurfaceView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.brilator.BrilaTorApp.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

/**
 * recording music
 */
public class MusicCreateActivity extends BaseActivity {
    /**
     * Passed to startActivityForResult by launch, so the caller can recognise this screen's result
     * in its own onActivityResult.
     */
    public static final int REQUEST_CODE_CREATE_MUSIC = 3011;
    private WaveCanvas waveCanvas;
    //for audio
    private int recBufSize;

    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.record_music_restart)
    TextView recordMusicRestart;
    @BindView(R.id.record_music_btn)
    CircleRecordView recordMusicBtn;
    @BindView(R.id.record_music_nextstep)
    TextView recordMusicNextstep;
    @BindView(R.id.textTime)
    Chronometer mChronometer;
    @BindView(R.id.record_music_group)
    LinearLayout recordMusicGroup;
    @BindView(R.id.waveSfv)
    WaveSurfaceView waveSfv;
    /**
     * True from a successful startRecord until stopRecord; it is also cleared when
     * WaveCanvas.Start throws.
     */
    private boolean isRecording = false;
    private boolean isPermissionGranted = false;
    private Timer timer;
    /**
     * Whole seconds recorded, set by the tick listener with integer division, so 61500 ms of
     * elapsed time gives 61.
     */
    private long mTotalTime;
    private long startTime;
    /**
     * Limit in seconds (900 s is 15 minutes); it is also the progress ring's maximum, so one
     * second is one progress step.
     */
    private static final int MAX_TIME = 900;


    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MusicCreateActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_CREATE_MUSIC);
    }


    @Override
    protected String getTAG() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake so that a long take is not interrupted by the screen sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_create;
    }

    @Override
    protected void configViews() {
        setBaseToolBar(mToolbar, R.string.record_music_title);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.title_record_color));
        // The next-step button stays hidden until a take has been started.
        gone(recordMusicNextstep);

        //create music-dir
        String path = FileHelper.getRecorderDir();
        // The recorder directory must exist before any take writes into it.
        FileHelper.checkOrCreateDir(path, true);

        initWaveView();

        // The permission check may finish asynchronously; a refusal closes the screen through
        // onPermissionError.
        requestPermissions();

        recordMusicBtn.setMaxProgress(MAX_TIME);
        recordMusicBtn.setOnClickListener(view -> {
            if (!isRecording) {
                startRecord();
            } else {
                stopRecord();
            }
        });
        recordMusicNextstep.setOnClickListener(view -> {
            if (isRecording) {
                stopRecord();
            }
            // The length is sent as an int of whole seconds; it is 0 if no chronometer tick has
            // happened yet.
            MusicPublishActivity.launch(this, (int) mTotalTime);
        });

        recordMusicRestart.setOnClickListener(view -> reset());

        // Pauses other playback while on this screen; onDestroy resumes it.
        MusicClickManager.pausePlay();
    }

    /**
     * Deletes the recorder directory, stops any running take and returns the clock, waveform and
     * buttons to their initial state.
     */
    private void reset() {
        //delete-the-cache
        FileHelper.deleteFile(FileHelper.getRecorderDir());
        mTotalTime = 0;

        if (isRecording) {
            stopRecord();
        }
        // A stopped Chronometer keeps its last text, so it is reset by hand.
        mChronometer.setText("00:00");
        waveSfv.initSurfaceView(waveSfv);
        gone(recordMusicNextstep);
        gone(recordMusicRestart);

    }

    /**
     * Locks the surface canvas and fills it transparent in SRC mode, which replaces the pixels
     * rather than blending over them; any exception ends the method quietly, and the finally block
     * still posts a canvas that was locked.
     */
    public void ClearDraw() {
        Canvas canvas = null;
        try {
            canvas = waveSfv.getHolder().lockCanvas(null);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        } catch (Exception e) {
            return;
        } finally {
            if (canvas != null) {
                waveSfv.getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    private void requestPermissions() {
        RxPermissions mPermissions = new RxPermissions(this);
        boolean hasrecordaudio = true;
        boolean haswritestorage = true;
        // Below Android M, permissions are granted at install time, so they are treated as held.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PackageManager pkgManager = getPackageManager();
            hasrecordaudio = pkgManager.checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName()) == PackageManager.PERMISSION_GRANTED;
            haswritestorage = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
            if (hasrecordaudio == true && haswritestorage == true) {
                isPermissionGranted = true;
            } else {
                // RxPermissions emits a single boolean that is true only if both permissions were
                // granted; otherwise the screen closes.
                mPermissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                    if (granted) {
                        isPermissionGranted = true;
                    } else {
                        onPermissionError();
                    }
                });
            }
        } else {
            isPermissionGranted = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            stopRecord();
        }
    }

    /**
     * Clears old files, shows the controls, creates a fresh WaveCanvas and starts the clock, then
     * starts capture.
     */
    private void startRecord() {
        deleteOldFile();
        visible(recordMusicNextstep);
        visible(recordMusicRestart);
        mTotalTime = 0;
        waveCanvas = new WaveCanvas(this);
        // Placing the baseline at half the surface height centres the waveform vertically.
        waveCanvas.baseLine = waveSfv.getHeight() / 2;
        waveSfv.setVisibility(View.VISIBLE);
        recordMusicBtn.setProgress(0);
        isRecording = true;
        String folderurl = FileHelper.getRecorderDir();
        FileHelper.checkOrCreateDir(folderurl, true);
        // Removes the previous take's file at this path, so each take starts from an empty file.
        File folder = new File(FileHelper.getRecorderFilePath());
        if (folder.exists()) {
            folder.delete();
        }
        // The chronometer starts before the wave capture. If Start throws, the clock is stopped
        // and the take is abandoned.
        startTimer();
        try {
            waveCanvas.Start(waveSfv, new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // Every message from the capture is consumed without any action.
                    return true;
                }
            });
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stopTimer();
            isRecording = false;
            waveCanvas = null;
            mChronometer.setText("00:00");
            gone(recordMusicNextstep);
        }
    }

    private void deleteOldFile() {
        String mcachefilepath = FileHelper.getRecorderPcm();
        String mslientfilepath = FileHelper.getRecorderWav();
        File mcachefile = new File(mcachefilepath);
        File mslientfile = new File(mslientfilepath);
        if (mcachefile.exists()) {
            mcachefile.delete();
        }
        if (mslientfile.exists()) {
            mslientfile.delete();
        }
    }

    /**
     * Requires a non-null waveCanvas; callers ensure this by checking isRecording first.
     */
    private void stopRecord() {
        visible(recordMusicNextstep);
        visible(recordMusicRestart);
        stopTimer();
        isRecording = false;
        // Hides the progress ring; startRecord only resets its value to 0.
        recordMusicBtn.setShowProgress(false);
        waveCanvas.Stop();
        waveCanvas = null;
    }

    private void initWaveView() {
        if (waveSfv != null) {
            waveSfv.setLine_off(42);
            waveSfv.setZOrderOnTop(true);
            waveSfv.setBGColor(Color.BLACK);
            waveSfv.setIsShowBaseLines(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a take that is still running so that capture ends before the file below is
        // deleted.
        if (isRecording) {
            stopRecord();
            isRecording = false;
        }
        File folder = new File(FileHelper.getRecorderFilePath());
        if (folder != null && folder.exists()) {
            folder.delete();
        }
        MusicClickManager.resumePlay();
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the publish screen closes this screen and passes RESULT_OK back to the
        // caller. Any other result for that request resets the recording.
        if (requestCode == MusicPublishActivity.REQUEST_CODE_PUBLISH_MUSIC) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            }
            reset();
        }
        // Results for other request codes are passed on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startTimer() {
        // The Chronometer base and startTime are the same instant, so the displayed time and
        // mTotalTime count from the same origin.
        startTime = SystemClock.elapsedRealtime();
        mChronometer.setBase(startTime);
        mChronometer.setOnChronometerTickListener(
            chronometer -> {
                // Ticks that arrive after a stop are ignored, because stopTimer does not remove
                // this listener.
                if(isRecording){
                    long currentTime = SystemClock.elapsedRealtime();
                    mTotalTime = (currentTime - startTime)/1000;
                    // Once 900 s is reached, recording stops and the display is pinned to the
                    // formatted limit, so it cannot show a value past MAX_TIME.
                    if (mTotalTime >= MAX_TIME) {
                        stopRecord();
                        String maxStrTime = TimeParser.formatSeconds(MAX_TIME);
                        mChronometer.setText(maxStrTime);
                    } else {
                        recordMusicBtn.setProgress((int) mTotalTime);
                    }
                }
            });
        mChronometer.start();
    }
    /**
     * Only halts the display; the tick listener stays attached but is guarded by isRecording.
     */
    private void stopTimer() {
        mChronometer.stop();
    }

    /**
     * Clears the flag, reports the refusal and closes the screen, since recording cannot work
     * without the permissions.
     */
    public void onPermissionError() {
        this.isPermissionGranted = false;
        ToastManager.toast(R.string.toast_error_permission);
        finish();
    }
}

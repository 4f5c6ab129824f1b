/*
 * Shows a music player over the keyguard that mirrors the current track's title, subtitle, cover,
 * position and buffering, and sends prev, play/pause and next taps to the media controller. The
 * three hook overrides give BaseMusicActivity this listener and turn on its music control and
 * progress monitoring, so track, state, progress and buffer callbacks arrive here. onCreate
 * broadcasts a locked flag, registers a service-destroy receiver and starts fingerprint listening,
 * and onDestroy undoes each of these. Volume is synced both ways: releasing the seek bar sets the
 * music stream, and a settings observer pushes outside changes back into the seek bar. The screen
 * closes on swipe, fingerprint match, leaving the app, null metadata or the service-destroy
 * broadcast.
 */
package com.lanrirel.audioplayer.ui;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrirel.audioplayer.R;
import com.lanrirel.audioplayer.playback.PlaybackStateListener;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Fields bound in initView are null until it runs, so callbacks that touch views assume
 * setContentView and initView have already run in onCreate.
 */
public class LockActivity extends BaseMusicActivity implements PlaybackStateListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Views
     */
    ImageView mLockImgBg;
    ProgressBar mLockProgress;
    TextView mLockTime1Txt;
    TextView mLockTime2Txt;
    TextView mLockTxt1;
    TextView mLockTxt2;
    ImageView mLockPrevBtn;
    ImageView mLockPlayBtn;
    ImageView mLockNextBtn;
    SquareImageView mLockCoverImg;
    SeekBar mLockVolumeSeekBar;
    SildingFinishLayout mRootView;
    /**
     * Track currently on screen, compared in isMusicChanged so repeated metadata for the same
     * track does not reset the progress display.
     */
    private MediaMetadataCompat mCurrentMetadata;
    /**
     * Last buffered percentage, kept so the secondary progress can be rescaled when the max
     * changes; reset to 0 on each new track.
     */
    private int mPercent = 0;
    /**
     * Finishes the screen when the playback service announces its destruction; registered in
     * onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver mServiceDestoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LockActivity.this.finish();
        }
    };
    /**
     * Starts as PLAYING, so a play tap before any state has arrived sends pause rather than play.
     */
    int mCurrentState = PlaybackStateCompat.STATE_PLAYING;
    /**
     * 音量相关
     */
    private AudioManager mAudioManager;
    private SettingsContentObserver mSettingsContentObserver;
    /**
     * 指纹相关
     */
    private CancellationSignal mCancellationSignal;
    private KeyguardManager mKeyguardManager;
    private FingerprintManager mFingerprintManager;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context such as a service or
     * receiver.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before registerVolumeChangeReceiver, because the observer writes to
        // the volume seek bar as soon as a setting changes.
        setLocakedState(true);
        registerServiceDestoryReceiver();
        startFingerPrintListening();
        super.onCreate(savedInstanceState);
        setWindow();
        setContentView(R.layout.activity_lock);
        initView();
        registerVolumeChangeReceiver();
    }

    @Override
    public void onMusicChanged(MediaMetadataCompat metadata) {
        // Null metadata means nothing is playing, so the screen closes instead of showing empty
        // fields.
        if (metadata != null) {
            if (isMusicChanged(metadata)) {
                mCurrentMetadata = metadata;
                mLockTxt1.setText(mCurrentMetadata.getDescription().getTitle());
                mLockTxt2.setText(mCurrentMetadata.getDescription().getSubtitle());
                mLockTime1Txt.setText(null);
                mLockTime2Txt.setText(null);
                long duration = mCurrentMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                mLockProgress.setProgress(0);
                mLockProgress.setSecondaryProgress(0);
                // The bar works in whole seconds: a duration of 245000 ms gives max 245, and the
                // right label reads 4:05.
                mLockProgress.setMax((int) (duration / 1000));
                mLockTime1Txt.setText(DateUtils.formatElapsedTime(0));
                mLockTime2Txt.setText(DateUtils.formatElapsedTime(duration / 1000));
                String cover_url = mCurrentMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
                Glide.with(this).load(cover_url).into(mLockCoverImg);
                // Same cover, blurred with radius 20, fills the background behind the controls.
                Glide.with(this).load(cover_url).bitmapTransform(new BlurTransformation(this,20)).into(mLockImgBg);
                mPercent = 0;
            }
        } else {
            finish();
        }

    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state, boolean isNotify) {
        if (state != null) {
            // isNotify gates two things: a buffer query is sent only when it is false, and on
            // ERROR the position is reset to zero only when it is true.
            mCurrentState = state.getState();
            switch (mCurrentState) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mLockPlayBtn.setImageResource(R.drawable.uamp_ic_pause_white_24dp);
                    if (!isNotify) {
                        // Asks the session for its buffered percentage through a custom action;
                        // nothing is sent if no controller is attached yet.
                        getBufferPercent(this);
                    }
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    if (!isNotify) {
                        getBufferPercent(this);
                    }
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                    if (isNotify) {
                        mLockProgress.setProgress(0);
                        mLockTime1Txt.setText(DateUtils.formatElapsedTime(0));
                    }
                    mLockPlayBtn.setImageResource(R.drawable.uamp_ic_play_arrow_white_24dp);
                    break;
                default:
                    mLockPlayBtn.setImageResource(R.drawable.uamp_ic_play_arrow_white_24dp);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        if (mediaController != null) {
            if (id == R.id.lock_prev_btn) {
                mediaController.getTransportControls().skipToPrevious();
            } else if (id == R.id.lock_play_btn) {
                // Any state other than PLAYING, such as paused, buffering or error, makes the
                // button request play.
                if (mCurrentState != PlaybackStateCompat.STATE_PLAYING) {
                    mediaController.getTransportControls().play();
                } else {
                    mediaController.getTransportControls().pause();
                }
            } else if (id == R.id.lock_next_btn) {
                mediaController.getTransportControls().skipToNext();
            }
        }
    }

    @Override
    public void onProgressUpdate(long currentPosition, long bufferedPosition, long duration) {
        // Handles a duration that arrives later than the metadata: with max 0 and duration 180500
        // ms, the max becomes 180 and the stored percent is re-applied against it.
        if (duration > 0 && mLockProgress.getMax() != duration / 1000) {
            // Duration changed: update the max and re-apply the buffered percent
            mLockProgress.setMax((int) (duration / 1000));
            mLockTime2Txt.setText(DateUtils.formatElapsedTime(duration / 1000));
            this.onBufferUpdate(mPercent);
        }
        // Positions arrive in milliseconds and are truncated to seconds: 61234 ms gives progress
        // 61 and the label 1:01.
        mLockProgress.setProgress((int) (currentPosition / 1000));
        mLockTime1Txt.setText(DateUtils.formatElapsedTime(mLockProgress.getProgress()));
    }

    @Override
    public void onBufferUpdate(int percent) {
        mPercent = percent;
        // Multiplying before dividing keeps integer precision: max 180 and 50 percent give a
        // secondary progress of 90.
        mLockProgress.setSecondaryProgress(mLockProgress.getMax() * percent / 100);
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queueItems) {

    }

    @Override
    public void onVisualizerChanged(byte[] bytes) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    protected boolean getMusicControlEnable() {
        return true;
    }

    @Override
    protected boolean getProgressMonitorEnable() {
        return true;
    }

    @Override
    protected PlaybackStateListener getPlayBackStateListener() {
        return this;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        setLocakedState(false);
        finish();
    }

    @Override
    protected void onDestroy() {
        setLocakedState(false);
        unregisterServiceDestoryReceiver();
        unregisterVolumeChangeReceiver();
        if (mCancellationSignal != null) mCancellationSignal.cancel();
        super.onDestroy();
    }

    /**
     * Sends the lock-screen action with a boolean lock_screen extra, true on create and false on
     * leave or destroy.
     */
    private void setLocakedState(boolean isLocked) {
        Intent intent = new Intent();
        intent.setAction("com.github.lanrirel.musicplayer.ACTION_LOCK_SCREEN");
        intent.putExtra("lock_screen", isLocked);
        sendBroadcast(intent);
    }

    private void setWindow() {
        Window window = getWindow();
        // From Lollipop the status bar is made transparent and drawn by the app with content laid
        // out beneath it; KitKat only has a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Hides the navigation bar in sticky immersive mode, so a swipe shows it only briefly.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // 显示在锁屏之上
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }


    /**
     * 当activity获取焦点与其失去焦点时onWindowFocusChanged都将被回调
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 隐藏虚拟按键
        if (hasFocus) {
            // The system can clear the hidden-navigation flags when focus is lost, so they are
            // applied again each time focus returns.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void initView() {
        mLockImgBg = (ImageView) findViewById(R.id.lock_img_bg);
        mLockProgress = (ProgressBar) findViewById(R.id.lock_progress);
        mLockTime1Txt = (TextView) findViewById(R.id.lock_time1_txt);
        mLockTime2Txt = (TextView) findViewById(R.id.lock_time2_txt);
        mLockTxt1 = (TextView) findViewById(R.id.lock_txt1);
        mLockTxt2 = (TextView) findViewById(R.id.lock_txt2);
        mLockPrevBtn = (ImageView) findViewById(R.id.lock_prev_btn);
        mLockPrevBtn.setOnClickListener(this);
        mLockPlayBtn = (ImageView) findViewById(R.id.lock_play_btn);
        mLockPlayBtn.setOnClickListener(this);
        mLockNextBtn = (ImageView) findViewById(R.id.lock_next_btn);
        mLockNextBtn.setOnClickListener(this);
        mLockVolumeSeekBar = (SeekBar) findViewById(R.id.lock_volume_seek_bar);
        mLockCoverImg = (SquareImageView) findViewById(R.id.lock_cover_img);
        mRootView = (SildingFinishLayout) findViewById(R.id.root_view);
        // Swiping the root layout away is how the user leaves, since back and menu are swallowed
        // below.
        mRootView.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                LockActivity.this.finish();
            }
        });
        mRootView.setTouchView(getWindow().getDecorView());
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Seek bar range matches the music stream, from 0 to its max index, and starts at the
        // current volume.
        mLockVolumeSeekBar.setMax(maxVolume);
        mLockVolumeSeekBar.setProgress(currentVolume);
        mLockVolumeSeekBar.setOnSeekBarChangeListener(this);
    }

    private boolean isMusicChanged(@NonNull MediaMetadataCompat metadata) {
        // True only for a different object whose media ID differs, or when nothing is shown yet; a
        // new object with the same ID counts as unchanged.
        return (mCurrentMetadata != metadata) && (mCurrentMetadata == null
                || !mCurrentMetadata.getDescription().getMediaId()
                .equals(metadata.getDescription().getMediaId()));
    }

    private void getBufferPercent(FragmentActivity fragmentActivity) {
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(fragmentActivity);
        if (mediaController != null) {
            mediaController.getTransportControls().sendCustomAction("ACTION_GET_BUFFER_PERCENT", null);
        }
    }

    private void registerServiceDestoryReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.github.lanrirel.musicplayer.ACTION_SERVICE_DESTROY");
        registerReceiver(mServiceDestoryReceiver, intentFilter);
    }

    private void unregisterServiceDestoryReceiver() {
        unregisterReceiver(mServiceDestoryReceiver);
    }

    /**
     * Left empty so back cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean defaultOp = true;
        int eventCode = event.getKeyCode();
        // Back and menu are consumed by returning true; every other key, including volume, goes to
        // the default handling.
        switch (eventCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                defaultOp = false;
                break;
        }

        if (defaultOp) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * Runs before super.onCreate; the availability check also creates the manager and cancellation
     * signal that authenticate needs.
     */
    private void startFingerPrintListening(){
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // No crypto object, flags 0 and a null handler; only success acts, closing the screen,
            // while errors and failed matches change nothing.
            mFingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    finish();
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                }
            }, null);
        }
    }

    public boolean isFingerprintAuthAvailable() {
        boolean result = false;
        // Below Marshmallow this always returns false, because the fingerprint APIs used here do
        // not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 获取系统KeyguardManager，FingerprintManager
            mKeyguardManager =
                    (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // A secure keyguard, the fingerprint permission, detected hardware and at least one
            // enrolled finger are all required; the fields are assigned along the way as a side
            // effect.
            if (mKeyguardManager.isKeyguardSecure()) {
                if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    // 6.0以上，而且未授权
                    result = false;
                } else {
                    mFingerprintManager = (android.hardware.fingerprint.FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                    mCancellationSignal = new CancellationSignal();
                    // 需要有指纹硬件并且已录入指纹
                    result = (null == mFingerprintManager || !mFingerprintManager.isHardwareDetected()
                            || !mFingerprintManager.hasEnrolledFingerprints()) ? false : true;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 音量变化
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Volume is applied only when the drag ends, since onProgressChanged is empty; flag 0 sets
        // it without showing the system volume panel.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
    }

    /**
     * 注册音量变化监听
     */
    private void registerVolumeChangeReceiver() {
        // Handler() binds to the looper of the thread running onCreate, so onChange runs on the
        // main thread and may update the seek bar.
        mSettingsContentObserver = new SettingsContentObserver(this, new Handler());
        // Watches all of Settings.System including descendants, so any system setting change
        // triggers a volume re-read, not only volume changes.
        getApplicationContext().getContentResolver().registerContentObserver(
                android.provider.Settings.System.CONTENT_URI, true, mSettingsContentObserver);
    }

    private void unregisterVolumeChangeReceiver() {
        getApplicationContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
    }

    /**
     * 监听音量变化的类
     */
    public class SettingsContentObserver extends ContentObserver {
        Context context;

        public SettingsContentObserver(Context c, Handler handler) {
            super(handler);
            context = c;
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Setting progress from code reports fromUser false and does not call setStreamVolume,
            // so no feedback loop arises.
            mLockVolumeSeekBar.setProgress(currentVolume);
        }
    }
}

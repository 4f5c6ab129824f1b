/*
 * Lets the user preview a recorded clip, choose a cover image, enter a title and description, and
 * publish the clip as an audio post. configViews wires the screen, decodes the recorder WAV on a
 * background thread into a SoundFile and SamplePlayer that drive the waveform view, and fetches
 * server posters whose first entry becomes the default cover. play, pause, stop, the chronometer
 * and the updateTime handler share playback state through isPlaying, isStop and mPlayEndMsec.
 * Publishing is a chain: upload the recording if mediaUrl is empty, upload the local cover if
 * imageUrl is empty, then post the dynamic. Each step's onNext starts the next one, and
 * loadingDialog is dismissed on final success or on any error.
 */
package com.app.arche.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.download.UploadHelper;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.model.PhotoInfo;
import com.app.arche.net.base.ApiConstant;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.MusicPosterListBean;
import com.app.arche.net.bean.UploadImageBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.ClickUtils;
import com.app.arche.util.FileHelper;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.PictrueUtil;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.StreamHelper;
import com.app.arche.util.TimeParser;
import com.app.arche.widget.MP3.wavelibrary.utils.SamplePlayer;
import com.app.arche.widget.MP3.wavelibrary.utils.SoundFile;
import com.app.arche.widget.MP3.wavelibrary.view.WaveSurfaceView;
import com.app.arche.widget.MP3.wavelibrary.view.WaveformView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.brilator.BrilaTorApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MusicPublishActivity extends BaseActivity {

    /**
     * Request code for the gallery picker; onActivityResult uses it to resolve the returned
     * content URI into picFilePath.
     */
    public static final int ALBUM_REQUEST_CODE = 1002;
    /**
     * Request code for camera capture; its result has no path of its own and reads cameraFilePath,
     * which openCamera sets before launching.
     */
    public static final int CAMERA_REQUEST_CODE = 1001;
    /**
     * Request code used by launch, so the caller's onActivityResult gets RESULT_OK after a
     * successful publish.
     */
    public static final int REQUEST_CODE_PUBLISH_MUSIC = 3010;

    @BindView(R.id.waveSfv)
    WaveSurfaceView mWaveSfv;
    @BindView(R.id.waveView)
    WaveformView mWaveView;
    @BindView(R.id.imgWave)
    ImageView mImgWave;
    //播放开始点
    private int mPlayStartMsec;
    //播放结束点
    private int mPlayEndMsec;
    //是否正在播放
    private boolean isPlaying;
    /**
     * Built on the loader thread but only assigned on the UI thread in loadFromFile; stays null
     * until the WAV is decoded, so the playback methods check it before use.
     */
    private SamplePlayer mPlayer;
    private SoundFile mRealSoundFile;
    /**
     * Decoded recording shared by the player and the waveform view; the loader thread sets it
     * before posting the UI runnable that reads it.
     */
    private SoundFile mSoundFile;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.pulish_play_time)
    Chronometer pulishPlayTime;
    @BindView(R.id.pulish_play_btn)
    ImageView pulishPlayBtn;
    @BindView(R.id.pulish_play_group)
    LinearLayout pulishPlayGroup;
    @BindView(R.id.pulish_title_edit)
    EditText pulishTitleEdit;
    @BindView(R.id.pulish_content_edit)
    EditText pulishContentEdit;
    @BindView(R.id.publish_cover_image)
    ImageView publishCoverImage;
    @BindView(R.id.publish_cover_update)
    TextView publishCoverUpdate;

    @BindView(R.id.publish_root)
    LinearLayout publishRoot;


    /**
     * Clip length in whole seconds, taken from the launch extra. configViews forces it to at least
     * 1. The chronometer shows it when idle, and it is sent as the duration when publishing.
     */
    private int mAudioLength;
    private List<Object> mMenuList;
    private Dialog mSheet;
    /**
     * Cover currently ticked in the action sheet; onEnter turns it into either imageUrl or
     * picFilePath.
     */
    public PhotoInfo mSelectPhotoInfo;
    /**
     * Filled by requestPosters; each entry carries only the poster URL in photoPath.
     */
    public ArrayList<PhotoInfo> mCoverList = new ArrayList<>();

    /**
     * Created at the start of each publish; the upload step that ends the chain, by success or
     * error, dismisses it and sets it to null.
     */
    private Dialog loadingDialog;
    private RxPermissions mPermissions;

    /**
     * Starts this screen for a result, passing the clip length in seconds under the time extra;
     * configViews reads it with a default of 0.
     */
    public static void launch(Activity activity, int time) {
        Intent intent = new Intent();
        intent.putExtra("time", time);
        intent.setClass(activity, MusicPublishActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_PUBLISH_MUSIC);
    }

    /**
     * Remote cover URL. When it is non-empty, publish skips the image upload. The first poster or
     * a remote pick sets it, and showing a local file clears it.
     */
    private String imageUrl;
    /**
     * Server URL of the uploaded recording. It stays set if a later step fails, so a retried
     * publish does not upload the audio again.
     */
    private String mediaUrl;
    private String mDynamicContent;
    private String mDynamicTitle;
    /**
     * Local cover file to upload when imageUrl is empty; choosing a remote poster clears it.
     */
    private String picFilePath;
    /**
     * Target file for the pending camera capture, read back when the camera result arrives.
     */
    private String cameraFilePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_publish;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        // On KitKat and later the root gets a negative top margin equal to the status bar height,
        // so the content extends up under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int topMargin = ScreenUtils.getStatusBarHeight(this);
            params.setMargins(0, -topMargin, 0, 0);
            publishRoot.setLayoutParams(params);
        }

        mPermissions = new RxPermissions(this);
        mAudioLength = getIntent().getIntExtra("time", 0);
        setBaseToolBar(mToolbar, R.string.publish_music_title);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.title_record_color));
        toolbarMenu.setVisibility(View.VISIBLE);

        // A missing or zero length becomes 1 second, so the label and the duration sent at publish
        // are not 0. For example, launching without the extra gives 0, which is shown and sent as
        // 1.
        if (mAudioLength > 0) {
            pulishPlayTime.setText(TimeParser.formatSeconds(mAudioLength));
        } else {
            mAudioLength = 1;
            pulishPlayTime.setText(TimeParser.formatSeconds(mAudioLength));
        }
        initWaveView();
        loadFromFile();

        // The toolbar menu text serves as the publish button; upload validates the form before
        // anything is sent.
        toolbarMenu.setOnClickListener(view -> {
            upload();
        });

        publishCoverUpdate.setOnClickListener(view -> {
            setMenuDialog();
        });

        // Toggles playback. ClickUtils.isFastClick filters rapid repeat taps, so a double tap does
        // not start playback and then pause it at once.
        pulishPlayGroup.setOnClickListener(view -> {
            if (!ClickUtils.isFastClick()) {
                if (isPlaying) {
                    pause();
                } else {
                    play(0);
                }
            }
        });

        // The description is capped at 200 characters and becomes a wrapping, top-aligned
        // multi-line field.
        pulishContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        pulishContentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        pulishContentEdit.setGravity(Gravity.TOP);
        pulishContentEdit.setSingleLine(false);
        pulishContentEdit.setHorizontallyScrolling(false);

        // Posters are requested on every setup; when the response arrives, the first one replaces
        // the current cover.
        requestPosters();
    }

    /**
     * Pauses, then seeks back to 0 instead of holding the position, so the next tap plays from the
     * beginning. It also clears the waveform cursor, ends the refresh loop and resets the label to
     * the full length. When mPlayer is null, only the icon, the flag and the label change.
     */
    private void pause() {
        isPlaying = false;
        pulishPlayBtn.setImageResource(R.mipmap.ic_play);
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.seekTo(0);
            mWaveView.setPlayback(-1);
            // isStop makes handleMessage skip its next tick, and removeMessages drops ticks
            // already queued; together they end the 100 ms refresh loop.
            isStop = true;
            updateTime.removeMessages(UPDATE_WAV);
        }
        stopChronometer();
    }


    /**
     * Works like pause but calls the player's stop, does not seek back to 0 and leaves the play
     * icon as it is.
     */
    private void stop() {
        isPlaying = false;
        if (mPlayer != null) {
            mPlayer.stop();
            mWaveView.setPlayback(-1);
            isStop = true;
            updateTime.removeMessages(UPDATE_WAV);
        }
        stopChronometer();
    }


    /**
     * Restarts playback from the beginning of the clip. It pauses any running playback, records
     * the end time that updateDisplay checks, installs the completion handler, then starts the
     * player, the countdown and the 100 ms waveform refresh loop. When mPlayer is still null, only
     * the icon and isPlaying change.
     */
    private synchronized void play(int startPosition) {

        pulishPlayBtn.setImageResource(R.mipmap.ic_pause);
        isPlaying = true;
        if (mPlayer != null) {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                isStop = true;
                updateTime.removeMessages(UPDATE_WAV);
            }
            mPlayStartMsec = mWaveView.pixelsToMillisecs(startPosition);
            // The full waveform length in milliseconds; updateDisplay pauses once the player
            // position reaches it.
            mPlayEndMsec = mWaveView.pixelsToMillisecsTotal();

            // On natural completion, resets the icon, countdown and cursor, shows a short toast
            // that playback is finished, and clears the waveform's finished state with
            // setPlayFinish(0) before redrawing.
            mPlayer.setOnCompletionListener(new SamplePlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    pulishPlayBtn.setImageResource(R.mipmap.ic_play);
                    isPlaying = false;
                    stopChronometer();
                    mWaveView.setPlayback(-1);
                    updateTime.removeMessages(UPDATE_WAV);
                    Toast.makeText(getApplicationContext(), "播放完成", Toast.LENGTH_SHORT).show();
                    mWaveView.setPlayback(-1);
                    mWaveView.setPlayFinish(0);
                    mWaveView.invalidate();
                }
            });

            mPlayer.seekTo(0);
            mPlayer.start();
            startChronometer();
            // isStop must be cleared before the first UPDATE_WAV is sent; otherwise handleMessage
            // would read it as a stop signal and end the loop at once.
            isStop = false;
            Message msg = new Message();
            msg.what = UPDATE_WAV;
            updateTime.sendMessage(msg);
        }

    }

    /**
     * Counts the label down from mAudioLength to 0 on each chronometer tick while isPlaying is
     * true.
     */
    private void startChronometer() {
        // Fallback for when no length is known: rounds the player's total milliseconds to the
        // nearest second. For example, 4600 ms gives 4 seconds with a remainder of 600, which is
        // at least 500, so the result is 5.
        if (mAudioLength <= 0) {
            int validPlayDuration = mPlayer.getTotalPosition();
            int second = validPlayDuration / 1000;
            int mSecond = validPlayDuration % 1000;
            if (mSecond >= 500) {
                second++;
            }
            mAudioLength = second;
        }

        // The start time is captured once per start, so each tick shows mAudioLength minus whole
        // elapsed seconds. For example, a 12 s clip after 3.4 s shows 9; results below zero are
        // clamped to 0.
        final long time = SystemClock.elapsedRealtime();
        pulishPlayTime.setOnChronometerTickListener(chronometer -> {
            if (isPlaying) {
                long finalTime = ((SystemClock.elapsedRealtime() - time) / 1000);
                int seconds = (int) (mAudioLength - finalTime);
                if (seconds <= 0) {
                    seconds = 0;
                }

                String timeText = TimeParser.formatSeconds(seconds);
                pulishPlayTime.setText(timeText);
            }
        });
        pulishPlayTime.start();

    }

    /**
     * Stops ticking and puts the full length back on the label, so after pause, stop or completion
     * it reads as the total again.
     */
    private void stopChronometer() {
        pulishPlayTime.stop();
        pulishPlayTime.setText(TimeParser.formatSeconds(mAudioLength));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback, which also seeks back to 0 and ends the refresh
        // loop.
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A loader runnable that arrives after this point sees mDestroyed and releases its new
        // player instead of keeping it.
        mDestroyed = true;
        if (mPlayer != null) {
            mPlayer.release();
        }

        // Deletes the recorder cut file if it exists. The refresh loop is then stopped the same
        // way pause does it.
        String oldPath = FileHelper.getRecorderFileCutPath();
        File oldFile = new File(oldPath);
        if (oldFile != null && oldFile.exists()) {
            oldFile.delete();
        }

        isStop = true;
        updateTime.removeMessages(UPDATE_WAV);
    }

    /**
     * Message code for the waveform refresh loop in updateTime.
     */
    private final int UPDATE_WAV = 100;
    /**
     * One-shot stop flag: pause, stop, play's pause branch and onDestroy set it; the next
     * handleMessage consumes it and resets it.
     */
    private boolean isStop = false;
    private boolean mDestroyed = false;
    /**
     * Main-thread handler that runs a 100 ms loop. Each UPDATE_WAV moves the waveform cursor and
     * posts itself again, until isStop is seen or the activity is finishing.
     */
    Handler updateTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Consumes the stop flag and returns without rescheduling; the reset lets a later play
            // start a fresh loop.
            if (isStop) {
                isStop = false;
                return;
            }

            if (!isFinishing()){
                updateDisplay();
                updateTime.sendEmptyMessageDelayed(UPDATE_WAV, 100);
            }
        }
    };

    /**
     * Maps the player's current milliseconds to waveform pixels for the cursor. Once the position
     * reaches mPlayEndMsec, it marks the waveform finished and pauses, which also ends the loop.
     * Any exception is logged with its message and the tick is skipped.
     */
    private void updateDisplay() {
        try {
            int now = mPlayer.getCurrentPosition();
            int frames = mWaveView.millisecsToPixels(now);
            Log.i("jack", "now:" + now);
            mWaveView.setPlayback(frames);

            if (now >= mPlayEndMsec) {
                mWaveView.setPlayFinish(1);
                if (mPlayer != null) {
                    pause();
                }
            } else {
                mWaveView.setPlayFinish(0);
            }

            mWaveView.invalidate();
        } catch (Exception e) {
            if (e != null && e.getMessage() != null)
                Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Configures the placeholder surface wave shown while loading and the line offset of the real
     * waveform; setWaveSoundFile later hides the surface and shows the waveform.
     */
    private void initWaveView() {
        if (mWaveSfv != null) {
            mWaveSfv.setLine_off(21);
            mWaveSfv.setZOrderOnTop(true);
            mWaveSfv.setBGColor(Color.WHITE);
            mWaveSfv.setIsShowBaseLines(false);
        }
        mWaveView.setLine_offset(42);
    }

    /**
     * Decodes the recorder WAV off the UI thread, then hands the player over to the UI thread. If
     * the WAV file does not exist, nothing is started and mPlayer stays null, so the play controls
     * do nothing.
     */
    private void loadFromFile() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        final File file = new File(FileHelper.getRecorderWav());
        if (file.exists()) {
            new Thread() {
                public void run() {
                    try {
                        // No progress listener is passed. If create returns null, no player is
                        // built and the screen keeps the placeholder wave.
                        mSoundFile = SoundFile.create(file.getAbsolutePath(), null);
                        if (mSoundFile != null) {
                            final SamplePlayer player = new SamplePlayer(mSoundFile, file.getAbsolutePath());

                            // mPlayer and the views are only touched on the UI thread. The
                            // mDestroyed check comes first, so a player finished after onDestroy
                            // is released rather than kept.
                            Runnable runnable = new Runnable() {
                                public void run() {
                                    if (mDestroyed) {
                                        player.release();
                                        return;
                                    }
                                    mPlayer = player;
                                    finishOpeningSoundFile();
                                    setWaveSoundFile();
                                }
                            };
                            runOnUiThread(runnable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Refreshes the length label once the player exists, unless audio is already playing or the
     * screen is finishing.
     */
    private void finishOpeningSoundFile() {
        if (!isFinishing() && mPlayer != null && pulishPlayTime != null) {
            if (!mPlayer.isPlaying()) {
                pulishPlayTime.setText(TimeParser.formatSeconds(mAudioLength));
            }
        }
    }


    /**
     * Gives the decoded sound to the waveform, rescales its bar heights for the screen density,
     * then swaps the placeholder surface out for the waveform.
     */
    private void setWaveSoundFile() {
        if (!isFinishing() && mWaveView != null) {
            mWaveView.setSoundFile(mSoundFile);
            // recompute the max values
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float mDensity = metrics.density;
            mWaveView.recomputeHeights(mDensity);
            mWaveSfv.setVisibility(View.INVISIBLE);
            mWaveView.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Converts the waveform's last pixel position to seconds and rounds to the nearest whole
     * second using the first two decimals. For example, 7.49 s gives 7 and 7.50 s gives 8. Returns
     * 0 when the waveform is not initialized.
     */
    private int getAudioTime() {
        int mMaxPos = mWaveView.maxPos();
        if (mWaveView != null && mWaveView.isInitialized()) {
            double audioTime = mWaveView.pixelsToSeconds(mMaxPos);
            int mStartTime = (int) (audioTime);
            return (int) (100 * (audioTime - mStartTime)) < 50
                    ? mStartTime : (mStartTime + 1);
        } else {
            return 0;
        }
    }

    /**
     * Checks the form before publishing. A recording file must exist unless it was already
     * uploaded, a cover must be set as a URL or a local path, and the title must be non-empty; the
     * description may be empty. Each failed check shows a toast and returns.
     */
    private void upload() {
        if (TextUtils.isEmpty(mediaUrl)) {
            File file = FileHelper.checkOrCreateFile(FileHelper.getRecorderFilePath(), false);
            if (file != null && file.exists()) {
            } else {
                ToastManager.toast(this, R.string.toast_error_media_music);
                return;
            }
        }

        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(picFilePath)) {
            ToastManager.toast(this, R.string.toast_empty_media_cover);
            return;
        }

        // The title and description are copied into fields here, because the upload chain,
        // including a publish deferred until after login, reads them later.
        mDynamicTitle = pulishTitleEdit.getEditableText().toString();
        if (TextUtils.isEmpty(mDynamicTitle)) {
            ToastManager.toast(this, R.string.toast_empty_media_title);
            return;
        }

        mDynamicContent = pulishContentEdit.getEditableText().toString();


        String token = SharedPreferencesUtil.getToken();
        if (TextUtils.isEmpty(token)) {
            // Without a token, publishing is deferred to the mListener callback and run after
            // login returns.
            mListener = status -> publish();
            LoginActivity.launchNormal(MusicPublishActivity.this, LoginActivity.STATUS_MUSIC_PUBLISH);
        } else {
            publish();
        }

    }

    /**
     * Starts or resumes the upload chain at the first missing piece: audio, then cover, then the
     * post itself. URLs from earlier successful steps are kept, so calling it again after a
     * failure continues where the chain stopped. For example, with mediaUrl set and imageUrl
     * empty, it goes straight to the image upload.
     */
    private void publish() {
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在上传", false);
        if (TextUtils.isEmpty(mediaUrl)) {
            String realPath = FileHelper.getRecorderFilePath();

            requestUploadMedia(realPath);
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            requestUploadImage();
            return;
        }

        requestUploadDynamic();
    }

    /**
     * Reads the whole recording into memory and posts it as an octet-stream body of type mp3; the
     * returned imgurl becomes mediaUrl. The next step is the image upload if imageUrl is empty,
     * otherwise the post.
     */
    private void requestUploadMedia(String realPath) {
        byte[] sendByte = StreamHelper.readAllFromPath(realPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), sendByte);
        addSubScription(Http.getService().
                requestUploadMedia(ApiConstant.HOST, "mp3", requestBody)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<UploadImageBean>(this) {
                    @Override
                    public void onNext(UploadImageBean uploadImageBean) {
                        mediaUrl = uploadImageBean.imgurl;
                        if (TextUtils.isEmpty(imageUrl)) {
                            requestUploadImage();
                            return;
                        }
                        requestUploadDynamic();
                    }

                    // On failure the dialog is dismissed and mediaUrl stays empty, so the next
                    // publish uploads the audio again.
                    @Override
                    protected void onError(ApiException e) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        ToastManager.toast(e.message);
                    }
                }));
    }

    /**
     * Only reached when imageUrl is empty, in which case upload has already required picFilePath
     * to be set. The file is read through imageZoomByteArray with the angle from
     * readPictureDegree, then sent with type jpg.
     */
    private void requestUploadImage() {
        byte[] sendByte = PictrueUtil.imageZoomByteArray(picFilePath, PictrueUtil.readPictureDegree(picFilePath));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), sendByte);

        addSubScription(Http.getService().
                requestUploadMedia(ApiConstant.HOST, "jpg", requestBody)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<UploadImageBean>(this) {
                    @Override
                    public void onNext(UploadImageBean uploadImageBean) {
                        // The server URL replaces the local choice for this publish, so a failure
                        // while posting does not upload the image again on retry.
                        imageUrl = uploadImageBean.imgurl;
                        requestUploadDynamic();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        ToastManager.toast(e.message);
                    }
                }));
    }

    /**
     * Posts the title, description, cover URL, duration and audio URL with the kind audio. On
     * success it returns RESULT_OK to the launcher and closes the screen; on error the dialog
     * closes and both URLs are kept for a retry.
     */
    private void requestUploadDynamic() {
        String token = SharedPreferencesUtil.getToken();
        // The duration is sent as text, for example mAudioLength 5 becomes "5".
        addSubScription(Http.getService().requestUploadDynamic(token, mDynamicTitle, mDynamicContent,
                imageUrl, mAudioLength + "", "audio", mediaUrl)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    public void onNext(ObjectBean objectBean) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        ToastManager.toast(R.string.toast_success_publish_music);
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        ToastManager.toast(e.message);
                    }
                }));
    }

    /**
     * Builds an action sheet with a head row and a photo-library item. A head click on a PhotoInfo
     * changes the selection, and any other head item opens the camera. The library item opens the
     * album, and confirm applies the selection. The sheet is kept in mSheet so that camera and
     * album results can dismiss it.
     */
    private void setMenuDialog() {
        List<Object> mMenuList = new ArrayList<>();
        mMenuList.add(2);
        mMenuList.add(new MenuItemInfo(R.string.menu_photo_library, MenuItemInfo.MENU_STATUS_PHOTO));

        mSheet = DialogHelper.createActionSheet(mContext, mMenuList, R.string.button_cancel, new DialogHelper.OnItemClickListener() {
            @Override
            public void onHeadClick(Object image, int position) {
                if (image instanceof PhotoInfo) {
                    PhotoInfo photoInfo = (PhotoInfo) image;
                    // Unticks the previously selected photo before ticking the new one, so at most
                    // one is marked.
                    if (mSelectPhotoInfo != null) {
                        if (mSelectPhotoInfo.getPath().equals(photoInfo.getPath())) return;  //同一张照片
                        else {
                            mSelectPhotoInfo.isSelect = false;
                        }
                    }
                    mSelectPhotoInfo = photoInfo;
                    mSelectPhotoInfo.isSelect = true;
                } else {
                    setCamera();
                }
            }

            @Override
            public void onItemClick(View view, int position, int data) {
                setPhotoLibrary();
            }

            @Override
            public void onEnter() {
                if (mSelectPhotoInfo != null) {
                    // Remote posters are used as the cover URL directly and clear any local path;
                    // local photos clear imageUrl in showPickedImage. Keeping only one set
                    // decides whether publish uploads an image.
                    if (mSelectPhotoInfo.getPath().startsWith("http://") || mSelectPhotoInfo.getPath().startsWith("https://")) {
                        imageUrl = mSelectPhotoInfo.getPath();
                        GlideUtils.displayHttpImg(MusicPublishActivity.this, imageUrl, R.mipmap.cover_music, publishCoverImage);
                        picFilePath = null;
                    } else {
                        picFilePath = mSelectPhotoInfo.getPhotoPath();
                        showPickedImage();
                    }

                    mSheet.dismiss();
                } else {
                    // Confirming with nothing selected keeps the sheet open and shows a toast.
                    ToastManager.toast(MusicPublishActivity.this, R.string.toast_no_photo_choose);
                }
            }
        });
    }

    /**
     * Fills mCoverList from the server's poster list and makes the first poster the cover,
     * clearing picFilePath. Errors are dropped without a message, so the cover stays as it was.
     */
    private void requestPosters() {
        addSubScription(Http.getService().requestPosters()
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<MusicPosterListBean>(this) {
                    @Override
                    protected void onError(ApiException e) {

                    }

                    @Override
                    public void onNext(MusicPosterListBean musicPosterListBean) {
                        PhotoInfo info;
                        for (int i = 0; i < musicPosterListBean.imgs.size(); i++) {
                            info = new PhotoInfo();
                            info.photoPath = musicPosterListBean.imgs.get(i);
                            mCoverList.add(info);

                            // Only the first poster, at i == 0, sets imageUrl; an empty list
                            // leaves the cover as it was, and upload then asks for one if none was
                            // picked.
                            if (i == 0) {
                                imageUrl = musicPosterListBean.imgs.get(0);
                                GlideUtils.displayHttpImg(MusicPublishActivity.this, imageUrl, R.mipmap.cover_music, publishCoverImage);
                                picFilePath = null;
                            }
                        }
                    }
                }));
    }

    /**
     * Opens the camera directly before Android M, or when both camera and storage-write permission
     * are already granted. Otherwise it requests both, and RxPermissions reports granted only if
     * every requested permission is granted.
     */
    private void setCamera() {
        PackageManager pkgManager = getPackageManager();
        boolean cameraPermission =
                pkgManager.checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!sdCardWritePermission || !cameraPermission)) {
            // 没有权限
            mPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            openCamera();
                        } else {
                            ToastManager.toast(MusicPublishActivity.this, R.string.permission_fail);
                        }
                    });

        } else {
            // 有权限
            openCamera();
        }
    }

    /**
     * Same permission gate as setCamera, with storage write as the only permission; the album
     * opens only once it is granted.
     */
    private void setPhotoLibrary() {
        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission) {// 没有权限
            mPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            PictrueUtil.openAlbum(MusicPublishActivity.this, ALBUM_REQUEST_CODE);
                        } else {
                            ToastManager.toast(MusicPublishActivity.this, R.string.permission_fail);
                        }
                    });
        } else {
            PictrueUtil.openAlbum(MusicPublishActivity.this, ALBUM_REQUEST_CODE);
        }
    }

    private void openCamera() {
        // The public Pictures folder is created if missing, so the camera has a directory to write
        // the timestamp-named JPEG into.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!pictures.exists()) {
            pictures.mkdirs();
        }

        // cameraFilePath is set before the camera starts, because the camera result carries no
        // path and the CAMERA_REQUEST_CODE branch reads this field.
        File file = new File(pictures, System.currentTimeMillis() + ".jpg");
        cameraFilePath = file.getAbsolutePath();

        Uri uri;
        // From Android N a FileProvider content URI is passed, because file URIs exposed in
        // intents are rejected there; older versions pass the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.app.arche.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        PictrueUtil.openCamera(MusicPublishActivity.this, CAMERA_REQUEST_CODE, cameraFilePath, uri);
    }

    /**
     * Handles the two image sources. Each successful result sets picFilePath, shows the image and
     * dismisses the sheet, while a cancelled result changes nothing. Other request codes go to the
     * base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri mImageCaptureUri;
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    picFilePath = cameraFilePath;
                    showPickedImage();
                    mSheet.dismiss();
                }
                break;
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // A null data intent is ignored without a message; a null URI shows a toast
                    // instead.
                    if (data != null) {
                        mImageCaptureUri = data.getData();
                        if (mImageCaptureUri != null) {
                            picFilePath = getRealPathFromURI(mImageCaptureUri);
                            showPickedImage();
                            mSheet.dismiss();
                        } else {
                            ToastManager.toast(MusicPublishActivity.this, R.string.toast_no_such_file);
                        }
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 根据提供的uri获取File的绝对路径
     */
    private String getRealPathFromURI(Uri contentUri) {
        // Picks PictrueUtil's above-19 or below-19 resolver by SDK level, and also stores the
        // result in picFilePath before returning it.
        if (Integer.valueOf(Build.VERSION.SDK) >= 19) {
            picFilePath = PictrueUtil.getAlbumPath_above19(MusicPublishActivity.this, contentUri);
        } else {
            picFilePath = PictrueUtil.getAlbumPath_below19(MusicPublishActivity.this, contentUri);
        }

        return picFilePath;
    }

    /**
     * Only shows the local image; the upload happens at publish. Clearing
     * imageUrl makes publish upload the local file. If the file is missing, the previous cover
     * stays.
     */
    private void showPickedImage() {
        if (!TextUtils.isEmpty(picFilePath) && new File(picFilePath).exists()) {
            GlideUtils.displayHttpImg(MusicPublishActivity.this, picFilePath, R.mipmap.cover_music, publishCoverImage);
            imageUrl = null;
        } else {
            ToastManager.toast(MusicPublishActivity.this, getResources().getString(R.string.toast_no_such_file));
        }
    }

    @Override
    public void exit() {
        // The base class's exit is redirected to a confirmation dialog instead of closing at once.
        showDialog();
    }

    /**
     * Asks whether to leave the edit and says the recording will not be saved. onPosition does
     * nothing, so editing continues; onNevgetion launches MainActivity.
     */
    private void showDialog() {
        DialogHelper.showNotifyDialog(this, "退出本次编辑？", "录制的内容将不会被保存。", "继续编辑", "退出", new UploadHelper.OnDialogClickListener() {
            @Override
            public void onPosition() {

            }

            @Override
            public void onNevgetion() {
                MainActivity.launch(MusicPublishActivity.this);
            }
        });
    }
}

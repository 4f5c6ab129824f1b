/*
 * Lets the user publish a recorded video with a title, a description and a cover image, then sends
 * all of it to the server. The first captured frame is used as the initial preview and cover. An
 * action sheet lets the user replace the cover from the album, the camera or a photo picked in the
 * sheet's header. On submit, upload() checks the inputs and the login, then publish() runs a
 * chain: video bytes, then cover bytes, then a post record that carries both returned URLs.
 * mediaUrl and imageUrl stay set after each step succeeds, so a retry after a failure starts at
 * the first step still missing. The file also holds KSY player setup whose listeners record the
 * video size and whose handler drives a one-second progress loop.
 */
package com.app.arche.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.download.UploadHelper;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.model.PhotoInfo;
import com.app.arche.net.base.ApiConstant;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.UploadImageBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.FileHelper;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.PictrueUtil;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.StreamHelper;
import com.app.arche.util.StringUtils;
import com.app.arche.view.DynamicHeightRelativeLayout;
import com.hwangjr.rxbus.RxBus;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.util.device.DeviceInfo;
import com.ksyun.media.streamer.util.device.DeviceInfoTools;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.brilator.BrilaTorApp.R;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VideoPublishActivity extends BaseActivity
{
    /**
     * Request code for the album picker, matched in onActivityResult to read the chosen image URI.
     */
    public static final int ALBUM_REQUEST_CODE = 1002;
    /**
     * Request code for the camera capture, matched in onActivityResult, which then reads the path
     * kept in mCameraFilePath.
     */
    public static final int CAMERA_REQUEST_CODE = 1001;
    public static final int HIDDEN_SEEKBAR = 1;
    /**
     * Request code launch() uses to start this screen. A successful publish returns RESULT_OK
     * under it.
     */
    public static final int REUQEST_CODE_VIDEO_PUBLISH = 3012;
    /**
     * Message code for the progress loop. The handler in initVideoPlayer and setVideoProgress both
     * use it.
     */
    public static final int UPDATE_SEEKBAR = 0;
    /**
     * ButterKnife binds these fields to the views of the layout returned by getLayoutId.
     */
    @BindView(R.id.publish_cover_image)
    ImageView publishCoverImage;
    @BindView(R.id.publish_cover_update)
    TextView publishCoverUpdate;
    @BindView(R.id.publish_root)
    RelativeLayout publishRoot;
    @BindView(R.id.publish_video_group)
    DynamicHeightRelativeLayout publishVideoGroup;
    @BindView(R.id.publish_video_icon)
    ImageView publishVideoIcon;
    /**
     * Texture view hosting the KSY player that initVideoPlayer configures and prepares.
     */
    @BindView(R.id.publish_video_player)
    KSYTextureView publishVideoPlayer;
    @BindView(R.id.publish_video_preview)
    ImageView publishVideoPreview;
    @BindView(R.id.publish_video_time)
    TextView publishVideoTime;
    @BindView(R.id.pulish_content_edit)
    EditText pulishContentEdit;
    @BindView(R.id.pulish_title_edit)
    EditText pulishTitleEdit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    /**
     * Player buffer settings, parsed to int in initVideoPlayer. An empty string skips its setter,
     * and a non-numeric value would throw NumberFormatException there.
     */
    private String bufferSize = "15";
    private String bufferTime = "2";
    /**
     * Remote URL of the uploaded cover. Once set, publish() skips the image upload and goes
     * straight to the post record.
     */
    private String imageUrl;
    private boolean isPlaying;
    public ArrayList<PhotoInfo> mCaptureList;
    /**
     * Local path of the recorded video, read in configViews. upload() checks that this file exists
     * before anything is sent.
     */
    private String mDataSource;
    private String mDynamicContent;
    private String mDynamicTitle;
    private List<Object> mMenuList;
    private RxPermissions mPermissions;
    /**
     * Photo chosen in the action sheet's header. onHeadClick keeps isSelect true on it alone by
     * clearing the previous one.
     */
    public PhotoInfo mSelectPhotoInfo;
    private Dialog mSheet;
    /**
     * Recording length from the "time" extra. It is multiplied by 1000 for display and sent as a
     * decimal string with the post.
     */
    private long mTotalTime;
    /**
     * Video size recorded in onPrepared. Zero means not yet known, and while either is zero the
     * size-change listener does nothing.
     */
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    /**
     * Remote URL of the uploaded video. While empty, publish() starts the chain at the video
     * upload.
     */
    private String mediaUrl;
    /**
     * Local cover path, set from the first capture, the album, the camera or the sheet header, and
     * checked as non-empty by upload().
     */
    private String picFilePath;
    /**
     * Target file of the pending camera capture, set before the camera opens.
     */
    private String mCameraFilePath;
    /**
     * Set by checkCodeCMethod. When true, the player uses the automatic decode mode.
     */
    private boolean useHwCodec = false;

    /**
     * Created by each publish() call. It stays open through all upload steps and is dismissed and
     * nulled on the final success or on any step's error.
     */
    private Dialog loadingDialog;



    /**
     * The capture list is only attached when non-empty, so configViews sees null and shows the
     * default images. The result comes back under REUQEST_CODE_VIDEO_PUBLISH.
     */
    public static void launch(Activity activity, ArrayList<PhotoInfo> captureList, long totalTime)
    {
        Intent intent = new Intent();
        intent.setClass(activity, VideoPublishActivity.class);
        if ((captureList != null) && (captureList.size() > 0)) {
            intent.putExtra("capture_list", captureList);
        }
        intent.putExtra("time", totalTime);
        activity.startActivityForResult(intent, REUQEST_CODE_VIDEO_PUBLISH);
    }

    protected int getLayoutId()

    {
        return R.layout.activity_video_publish;
    }
    protected String getTAG()

    {
        return null;
    }
    protected void configViews()

    {
        // On API 19+ the root is MATCH_PARENT with a negative top margin equal to the status
        // bar height, so the layout extends under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int topMargin = ScreenUtils.getStatusBarHeight(this);
            layoutParams.setMargins(0, -topMargin, 0, 0);
            this.publishRoot.setLayoutParams(layoutParams);
        }
        // Used by setCamera and setPhotoLibrary to request runtime permissions on API 23+.
        this.mPermissions = new RxPermissions(this);
        Intent intent = getIntent();
        if (intent != null)
        {
            // A missing extra yields null here, which sends the code below to the default images.
            this.mCaptureList = ((ArrayList)intent.getSerializableExtra("capture_list"));
            this.mTotalTime = intent.getLongExtra("time", 0L);
        }
        this.toolbar.setTitle("");
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.mDataSource = FileHelper.getRecorderVideoFilePath();
        // mTotalTime is multiplied by 1000 before formatting, e.g. 15 becomes 15000.
        this.publishVideoTime.setText(StringUtils.generateTime(1000L * this.mTotalTime));
        if ((this.mCaptureList != null) && (this.mCaptureList.size() > 0))
        {
            // The first captured frame becomes both the preview and the default cover. Because of
            // this, upload()'s cover check passes without the user picking anything.
            this.picFilePath = this.mCaptureList.get(0).getPhotoPath();
            GlideUtils.displayImg(this, this.picFilePath, this.publishVideoPreview);
            GlideUtils.displayImg(this, this.mCaptureList.get(0).getPhotoPath(), this.publishCoverImage);
        }
        else
        {
            this.publishVideoPreview.setImageResource(R.mipmap.cover_video);
            this.publishCoverImage.setImageResource(R.mipmap.cover_music_l);
        }
        // The toolbar menu starts validation and upload, the play icon opens the full player, and
        // the cover text opens the action sheet.
        this.toolbarMenu.setOnClickListener(view->upload());
        this.publishVideoIcon.setOnClickListener(view->videoPlayStart());
        this.publishCoverUpdate.setOnClickListener(view-> setMenuDialog());
        this.pulishContentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
        // Together with the two calls below, the description wraps and starts at the top. The
        // filter above caps it at 200 characters.
        this.pulishContentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        this.pulishContentEdit.setGravity(Gravity.TOP);
        this.pulishContentEdit.setSingleLine(false);
        this.pulishContentEdit.setHorizontallyScrolling(false);
    }
    /**
     * Sets up mHandler and every player listener, applies buffer and decoder settings, then sets
     * the recorded file as the source and prepares it asynchronously. onPrepared runs once the
     * player is ready.
     */
    private void initVideoPlayer()
    {
        // The hardware volume keys adjust playback volume on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.mHandler = new Handler() {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // UPDATE_SEEKBAR calls setVideoProgress(0), which posts another UPDATE_SEEKBAR one
                // second later. This keeps a one-second loop running for as long as mHandler is set.
                switch (msg.what)
                {
                    case UPDATE_SEEKBAR:
                        VideoPublishActivity.this.setVideoProgress(0);
                        break;
                    default:
                        break;
                }
            }
        };
        this.publishVideoPlayer.setOnPreparedListener(this.mOnPreparedListener);
        this.publishVideoPlayer.setOnBufferingUpdateListener(this.mOnBufferingUpdateListener);
        this.publishVideoPlayer.setOnCompletionListener(this.mOnCompletionListener);
        this.publishVideoPlayer.setOnInfoListener(this.mOnInfoListener);
        this.publishVideoPlayer.setOnVideoSizeChangedListener(this.mOnVideoSizeChangeListener);
        this.publishVideoPlayer.setOnErrorListener(this.mOnErrorListener);
        this.publishVideoPlayer.setOnSeekCompleteListener(this.mOnSeekCompletedListener);
        this.publishVideoPlayer.setOnMessageListener(this.mOnMessageListener);
        this.publishVideoPlayer.setScreenOnWhilePlaying(true);
        // Timeouts are passed to the player as they stand.
        this.publishVideoPlayer.setTimeout(5, 30);
        if (!TextUtils.isEmpty(this.bufferTime)) {
            // "2" parses to 2, which becomes the buffer time maximum. The buffer size below is
            // parsed the same way.
            this.publishVideoPlayer.setBufferTimeMax(Integer.parseInt(this.bufferTime));
        }
        if (!TextUtils.isEmpty(this.bufferSize)) {
            this.publishVideoPlayer.setBufferSize(Integer.parseInt(this.bufferSize));
        }
        // Must run before the check below, because it is the only place useHwCodec gets its value.
        checkCodeCMethod();
        if (this.useHwCodec) {
            this.publishVideoPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        }
        try
        {
            // An IOException here is only logged, and prepareAsync below still runs on the unset
            // source.
            this.publishVideoPlayer.setDataSource(this.mDataSource);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        this.publishVideoPlayer.prepareAsync();
    }
    /**
     * Reads the device info flag encode_h264. A value of 1 turns hardware decoding on and any
     * other value turns it off. A null device info leaves useHwCodec unchanged, false by default.
     */
    private void checkCodeCMethod()
    {
        DeviceInfo deviceInfo = DeviceInfoTools.getInstance().getDeviceInfo();
        if (deviceInfo != null)
        {
            if (deviceInfo.encode_h264 == 1) {
                this.useHwCodec = true;
            } else {
                this.useHwCodec = false;
            }
        }
    }
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener()
    {
        public void onBufferingUpdate(IMediaPlayer mp, int percent)
        {
            long duration = publishVideoPlayer.getDuration();
        }
    };
    /**
     * Shows a toast once playback reaches the end.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener()
    {
        public void onCompletion(IMediaPlayer mp)
        {
            ToastManager.toast("播放完成");
        }
    };
    /**
     * Stops the player on any error. The error codes are ignored and false is returned.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener()
    {
        public boolean onError(IMediaPlayer mp, int what, int extra)
        {
            videoPlayEnd();
            return false;
        }
    };
    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener()
    {
        public boolean onInfo(IMediaPlayer mp, int what, int extra)
        {
            switch (what)
            {
                default:
                    return false;
            }
        }
    };
    private IMediaPlayer.OnMessageListener mOnMessageListener = new IMediaPlayer.OnMessageListener()
    {
        public void onMessage(IMediaPlayer mp, String name, String info, double number) {}
    };
    /**
     * Records the video size, sets scaling mode 1 and hands five raw frame buffers to the player.
     * The loop ends through the return once index reaches 5.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener()
    {
        public void onPrepared(IMediaPlayer mp)
        {
            Log.d(TAG, "OnPrepared --- ");
            mVideoWidth = publishVideoPlayer.getVideoWidth();
            mVideoHeight = publishVideoPlayer.getVideoHeight();
            publishVideoPlayer.setVideoScalingMode(1);
            ByteBuffer[] rawBuffers = new ByteBuffer[5];
            for (int index = 0;; index++)
            {
                if (index >= rawBuffers.length) {
                    return;
                }
                // luma and chroma strides rounded up to a multiple of 16
                int yStride = (VideoPublishActivity.this.mVideoWidth + 15) / 16 * 16;
                int cStride = (yStride / 2 + 15) / 16 * 16;
                // Each buffer holds height rows at the luma stride plus height rows at the chroma
                // stride. For 720x1280: yStride = 735/16*16 = 720, cStride = 375/16*16 = 368, size
                // = (368+720)*1280 = 1,392,640 bytes. For width 100: yStride 112, cStride 64.
                rawBuffers[index] = ByteBuffer.allocate(cStride * VideoPublishActivity.this.mVideoHeight + yStride * VideoPublishActivity.this.mVideoHeight);
                publishVideoPlayer.addVideoRawBuffer(rawBuffers[index].array());
            }
        }
    };
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener()
    {
        public void onSeekComplete(IMediaPlayer mp)
        {
        }
    };
    /**
     * Acts only once a size is known and the new size differs from it. It then re-reads the size
     * from the player rather than the parameters and switches to scaling mode 2.
     */
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener()
    {
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen)
        {
            if ((VideoPublishActivity.this.mVideoWidth > 0) && (VideoPublishActivity.this.mVideoHeight > 0) && ((width != VideoPublishActivity.this.mVideoWidth) || (height != VideoPublishActivity.this.mVideoHeight)))
            {
                VideoPublishActivity.this.mVideoWidth = mp.getVideoWidth();
                VideoPublishActivity.this.mVideoHeight = mp.getVideoHeight();
                if (publishVideoPlayer != null) {
                    publishVideoPlayer.setVideoScalingMode(2);
                }
            }
        }
    };
    /**
     * Playback happens in VideoPlayActivity on the recorder file, not in the embedded texture
     * view.
     */
    private void videoPlayStart()
    {
        VideoPlayActivity.launch(this, FileHelper.getRecorderVideoFilePath());
    }

    private void videoPlayEnd()
    {
        publishVideoPlayer.stop();
    }

    /**
     * Returns -1 when the player is null. Otherwise it uses currentProgress when positive, else
     * the player's current position. It then schedules the next UPDATE_SEEKBAR one second later if
     * mHandler is set, and returns the position cast to int. For example, setVideoProgress(0)
     * reads the live position and keeps the loop going.
     */
    public int setVideoProgress(int currentProgress)
    {
        if (this.publishVideoPlayer == null) {
            return -1;
        }
        long position = currentProgress > 0 ? currentProgress : this.publishVideoPlayer.getCurrentPosition();
        // The duration is read but not stored.
        this.publishVideoPlayer.getDuration();
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (this.mHandler != null) {
            this.mHandler.sendMessageDelayed(msg, 1000L);
        }
        return (int)position;
    }
    /**
     * Builds the sheet's data, an Integer 0 entry followed by one photo-library item, and wires
     * its callbacks. The dialog is kept in mSheet so every cover path can dismiss it once a cover
     * is shown.
     */
    private void setMenuDialog()
    {
        List<Object> mMenuList = new ArrayList<>();
        mMenuList.add(Integer.valueOf(0));
        MenuItemInfo libraryItem = new MenuItemInfo(R.string.menu_photo_library, MenuItemInfo.MENU_STATUS_PHOTO);
        mMenuList.add(libraryItem);
        this.mSheet = DialogHelper.createActionSheet(this, mMenuList, R.string.button_cancel, new DialogHelper.OnItemClickListener()
        {
            // The confirm action takes the header-selected photo as the cover and closes the
            // sheet. With nothing selected it shows a toast and the sheet stays open.
            public void onEnter()
            {
                if (VideoPublishActivity.this.mSelectPhotoInfo != null)
                {
                    VideoPublishActivity.this.picFilePath = VideoPublishActivity.this.mSelectPhotoInfo.getPhotoPath();
                    VideoPublishActivity.this.showPickedImage();
                    VideoPublishActivity.this.mSheet.dismiss();
                    return;
                }
                ToastManager.toast(VideoPublishActivity.this, R.string.toast_no_photo_choose);
            }

            // Tapping a PhotoInfo toggles selection. Tapping the already selected path again
            // changes nothing, and otherwise the previous photo is unmarked first. Any other
            // header entry opens the camera.
            public void onHeadClick(Object obj, int dataIndex)
            {
                if ((obj instanceof PhotoInfo))
                {
                    PhotoInfo selectPhotoInfo = (PhotoInfo)obj;
                    if (VideoPublishActivity.this.mSelectPhotoInfo != null)
                    {
                        if (VideoPublishActivity.this.mSelectPhotoInfo.getPath().equals(selectPhotoInfo.getPath())) {
                            return;
                        }
                        VideoPublishActivity.this.mSelectPhotoInfo.isSelect = false;
                    }
                    VideoPublishActivity.this.mSelectPhotoInfo = selectPhotoInfo;
                    VideoPublishActivity.this.mSelectPhotoInfo.isSelect = true;
                    return;
                }
                VideoPublishActivity.this.setCamera();
            }

            // Every item opens the album, whatever its status, since the sheet holds a single
            // item.
            public void onItemClick(View view, int dataIndex, int status)
            {
                VideoPublishActivity.this.setPhotoLibrary();
            }
        });
    }
    /**
     * On API 23+, if either the camera or the storage permission is missing, both are requested.
     * The camera opens only when RxPermissions reports both granted, and a denial shows a toast.
     * Below API 23, or with both already granted, the camera opens directly.
     */
    private void setCamera()
    {
        PackageManager pm = getPackageManager();
        boolean permission_a =  PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.CAMERA, VideoPublishActivity.this.getPackageName());
        boolean permission_b = PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, VideoPublishActivity.this.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!permission_b || !permission_a))
        {
            this.mPermissions.request(new String[] { Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}).subscribe(granted->
                    {
                if (!granted){
                    ToastManager.toast(VideoPublishActivity.this, R.string.permission_fail);
                }else{
                    openCamera();
                }
            });
            return;
        }
        openCamera();
    }
    /**
     * Same flow as setCamera, but it needs only the storage permission and opens the album under
     * ALBUM_REQUEST_CODE.
     */
    private void setPhotoLibrary()
    {
        PackageManager pm = getPackageManager();
        boolean permission = PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, VideoPublishActivity.this.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission)
        {
            this.mPermissions.request(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }).subscribe(granted->
                    {
                if (granted)
                {
                    PictrueUtil.openAlbum(VideoPublishActivity.this, ALBUM_REQUEST_CODE);
                    return;
                }
                ToastManager.toast(VideoPublishActivity.this, R.string.permission_fail);
            });
            return;
        }
        PictrueUtil.openAlbum(VideoPublishActivity.this, ALBUM_REQUEST_CODE);
    }
    private void openCamera()
    {
        // The photo goes to the public Pictures directory under a millisecond-timestamp name.
        // The path is kept in mCameraFilePath before the camera starts because the camera result
        // in onActivityResult carries no path.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        File imageFile = new File(directory, System.currentTimeMillis() + ".jpg");
        mCameraFilePath = imageFile.getAbsolutePath();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.app.arche.fileprovider", imageFile);
        } else {
            imageUri = Uri.fromFile(imageFile);
        }
        PictrueUtil.openCamera(this, CAMERA_REQUEST_CODE, mCameraFilePath, imageUri);
    }
    /**
     * Dispatches by request code and ignores every other code. Either branch that succeeds shows
     * the new cover and dismisses mSheet. That is possible because both the album and the camera
     * are reached only through the sheet.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            default:
                return;
            case ALBUM_REQUEST_CODE:
                // A cancelled or empty album result leaves picFilePath and the sheet unchanged.
                if ((resultCode == RESULT_OK) && (data != null))
                {
                    Uri uri = data.getData();
                    if (uri != null)
                    {
                        // The helper also writes picFilePath itself, and this assignment stores
                        // the same value again.
                        this.picFilePath = getRealPathFromURI(uri);
                        showPickedImage();
                        this.mSheet.dismiss();
                        return;
                    }
                    // A result with no URI is reported as a missing file, and the sheet stays
                    // open.
                    ToastManager.toast(this, R.string.toast_no_such_file);
                    return;
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK)
                {
                    // Uses the path kept in openCamera. Its existence check happens in
                    // showPickedImage.
                    this.picFilePath = this.mCameraFilePath;
                    // A cancelled capture falls through to the break, and the previous cover
                    // stays.
                    showPickedImage();
                    this.mSheet.dismiss();
                    return;
                }
            break;
        }
    }
    /**
     * Build.VERSION.SDK is a string parsed to an int. From 19 up the path comes from
     * getAlbumPath_above19, below it from getAlbumPath_below19. The result is also stored in
     * picFilePath.
     */
    private String getRealPathFromURI(Uri contentUri)
    {
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 19)
        {
            this.picFilePath = PictrueUtil.getAlbumPath_above19(this, contentUri);
            return this.picFilePath;
        }
        this.picFilePath = PictrueUtil.getAlbumPath_below19(this, contentUri);
        return this.picFilePath;
    }
    /**
     * Loads the cover only when the path is non-empty and the file exists. Otherwise it shows a
     * toast and leaves the current image, while picFilePath keeps the value just set.
     */
    private void showPickedImage()
    {
        if ((!TextUtils.isEmpty(this.picFilePath)) && (new File(this.picFilePath).exists()))
        {
            GlideUtils.displayImg(this, this.picFilePath, this.publishCoverImage);
            return;
        }
        ToastManager.toast(this, getResources().getString(R.string.toast_no_such_file));
    }
    /**
     * Checks the inputs in order and stops at the first failure with its own toast: the video
     * file, but only while it is not yet uploaded, then a non-empty cover path, then a non-empty
     * title. The description may be empty. Without a token it opens login instead of publishing.
     */
    private void upload()
    {

        if (TextUtils.isEmpty(this.mediaUrl))
        {
            File videoFile = FileHelper.checkOrCreateFile(this.mDataSource, false);
            if ((videoFile == null) || (!videoFile.exists()))
            {
                ToastManager.toast(this, R.string.toast_error_media_video);
                return;
            }
        }
        if (TextUtils.isEmpty(this.picFilePath))
        {
            ToastManager.toast(this, R.string.toast_empty_media_cover);
            return;
        }
        this.mDynamicTitle = this.pulishTitleEdit.getEditableText().toString();
        if (TextUtils.isEmpty(this.mDynamicTitle))
        {
            ToastManager.toast(this, R.string.toast_empty_media_title);
            return;
        }
        this.mDynamicContent = this.pulishContentEdit.getEditableText().toString();
        String token = SharedPreferencesUtil.getToken();
        if (TextUtils.isEmpty(token))
        {
            // Stores a callback that calls publish, so the publish can be resumed after the login
            // screen opened below.
            this.mListener = (status->publish());
            LoginActivity.launchNormal(this, LoginActivity.STATUS_VIDEO_PUBLISH);
            return;
        }
        publish();
    }
    /**
     * Picks where the chain starts from the URLs already obtained. For example, if the video
     * uploaded but the cover failed, mediaUrl is set and imageUrl empty, so a retry goes straight
     * to requestUploadImage.
     */
    private void publish()
    {
        loadingDialog = DialogHelper.createLoadingDialog(this,
                "正在上传", false);
        if (TextUtils.isEmpty(this.mediaUrl))
        {
            String recorderPath = FileHelper.getRecorderVideoFilePath();
            requestUploadMedia(recorderPath);
            return;
        }
        if (TextUtils.isEmpty(this.imageUrl))
        {
            requestUploadImage();
            return;
        }
        requestUploadDynamic();
    }
    /**
     * Reads the whole video into memory and sends it as an octet-stream with type "mp4". On
     * success it keeps the returned URL and continues to the cover upload, leaving the loading
     * dialog open.
     */
    private void requestUploadMedia(String path)
    {
        byte[] data = StreamHelper.readAllFromPath(path);
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        addSubScription(Http.getService().requestUploadMedia(ApiConstant.HOST,"mp4",body).compose(new NetTransformer<>()).subscribe(new NetSubscriber<UploadImageBean>(this)
        {
            protected void onError(ApiException e)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
                ToastManager.toast(e.message);
            }

            public void onNext(UploadImageBean bean)
            {
                mediaUrl = bean.imgurl;
                Log.d("uploader", "上传meida地址：" + mediaUrl);
                requestUploadImage();
            }
        }));
    }
    /**
     * Sends the bytes that imageZoomByteArray builds from the cover file and the rotation read by
     * readPictureDegree. It uses the same endpoint as the video, with type "jpg", then continues
     * to the post record.
     */
    private void requestUploadImage()
    {
        byte[] data = PictrueUtil.imageZoomByteArray(this.picFilePath, PictrueUtil.readPictureDegree(this.picFilePath));
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        addSubScription(Http.getService().requestUploadMedia(ApiConstant.HOST,"jpg",body).compose(new NetTransformer<>()).subscribe(new NetSubscriber<UploadImageBean>(this)
        {
            protected void onError(ApiException e)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
                ToastManager.toast(e.message);
            }
            public void onNext(UploadImageBean bean)
            {
                imageUrl = bean.imgurl;
                Log.d("uploader", "上传图片地址：" + imageUrl);
                requestUploadDynamic();
            }
        }));
    }
    /**
     * Sends the token, title, description, cover URL, duration string, type "video" and media URL.
     * On success it posts "dynamic_changed" with 0 on RxBus, returns RESULT_OK with an empty
     * intent and finishes. On error both URLs are kept, so a retry repeats only this step.
     */
    private void requestUploadDynamic()
    {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestUploadDynamic(token,mDynamicTitle,mDynamicContent,imageUrl, "" + mTotalTime, "video", mediaUrl)
                .compose(new NetTransformer<>()).subscribe(new NetSubscriber<ObjectBean>(this)
        {
            protected void onError(ApiException e)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
                ToastManager.toast(e.message);
            }
            public void onNext(ObjectBean bean)
            {
                loadingDialog.dismiss();
                loadingDialog = null;
                ToastManager.toast(R.string.toast_success_publish_music);
                RxBus.get().post("dynamic_changed", 0);
                Intent intent = new Intent();
                VideoPublishActivity.this.setResult(RESULT_OK, intent);
                VideoPublishActivity.this.finish();
            }
        }));
    }
    /**
     * Leaving goes through a confirmation dialog.
     */
    public void exit()
    {
        showDialog();
    }
    private void showDialog()
    {
        // One callback launches MainActivity. The other does nothing, so the user stays on this
        // screen with the edits intact.
        DialogHelper.showNotifyDialog(this, "退出本次编辑？", "录制的内容将不会被保存。", "继续编辑", "退出", new UploadHelper.OnDialogClickListener()
        {
            public void onNevgetion()
            {
                MainActivity.launch(VideoPublishActivity.this);
            }

            public void onPosition() {}
        });
    }
}

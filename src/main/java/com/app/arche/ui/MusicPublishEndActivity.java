/*
 * Screen where the user finishes publishing a recorded audio track by choosing a cover and
 * entering a title and a description. configViews sets up the views and adds a waveform fragment
 * sized by the recording duration. It also fetches server posters, and the first poster becomes
 * the default cover. The cover lives either in coverUrl, for a remote image, or in localCoverPath,
 * for a device file, and a successful pick of one clears the other; covers come from the camera
 * (request 1001), the gallery (1002) or a chosen poster. Publishing chains up to three network
 * calls: upload the audio while audioUrl is empty, upload the cover while coverUrl is empty, then
 * submit the post. Each step stores its returned URL, so a retry after an error skips uploads that
 * already finished, and one loading dialog spans the whole chain.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.download.ConfirmDialog;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.model.PhotoInfo;
import com.app.arche.net.http.Http;
import com.app.arche.net.base.ApiConstant;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.MusicPosterListBean;
import com.app.arche.net.bean.UploadImageBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.FileHelper;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.PictrueUtil;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.wave.WaveFragment;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.brilator.BrilaTorApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MusicPublishEndActivity extends BaseActivity {
    /**
     * Server URL of the uploaded recording. While it is empty, validation requires the recorder
     * file to exist and startPublish uploads that file first.
     */
    private String audioUrl;
    @BindView(R.id.publish_cover_image)
    ImageView publishCoverImage;
    @BindView(R.id.publish_cover_update)
    TextView publishCoverUpdate;
    @BindView(R.id.publish_root)
    LinearLayout publishRoot;
    @BindView(R.id.pulish_content_edit)
    EditText pulishContentEdit;
    @BindView(R.id.pulish_title_edit)
    EditText pulishTitleEdit;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private String content;
    /**
     * Remote cover URL, set from the first poster, from a chosen remote photo or from the cover
     * upload result. It is cleared when a local cover loads, which makes startPublish upload that
     * local file.
     */
    private String coverUrl;
    /**
     * Recording length from the "time" extra, or 0 if the extra is absent. It sizes the
     * WaveFragment and is sent as a decimal string in submitPublish, so 95 goes out as "95".
     */
    private int duration;
    /**
     * Device path of the chosen cover, which uploadCover reads. validateAndPublish requires this
     * or coverUrl to be non-empty, so the upload step only runs once this path is set.
     */
    private String localCoverPath;
    /**
     * Written in takePhoto before the camera opens, because the camera result carries no path and
     * onActivityResult reads the path back from here.
     */
    private String cameraCoverPath;
    private RxPermissions rxPermissions;
    private String title;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    /**
     * Created by startPublish. The success callback or any error callback in the chain dismisses
     * it and then sets it to null.
     */
    private Dialog progressDialog;
    /**
     * Filled by loadCoverList with one PhotoInfo for each poster URL, in server order.
     */
    public ArrayList<PhotoInfo> photoList = new ArrayList<>();
    /**
     * The chooser entry currently marked isSelect; onEnter applies it as the cover.
     */
    public PhotoInfo selectedPhoto;
    /**
     * Action sheet built by showCoverChooser. It is dismissed once a cover has been applied from
     * any source.
     */
    private Dialog chooserDialog;

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_publish_test;
    }

    @Override
    protected void configViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // shift the root up by the status bar height
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, -ScreenUtils.getStatusBarHeight(this), 0, 0);
            this.publishRoot.setLayoutParams(layoutParams);
        }
        this.rxPermissions = new RxPermissions(this);
        // "time" is the key written by start, and the default of 0 is used when it is missing.
        this.duration = getIntent().getIntExtra("time", 0);
        setBaseToolBar(this.mToolbar, R.string.publish_music_title);
        this.mToolbar.setBackgroundColor(getResources().getColor(R.color.title_record_color));
        this.toolbarMenu.setVisibility(View.VISIBLE);
        showWaveFragment();
        this.toolbarMenu.setOnClickListener(this::onPublishClick);
        this.publishCoverUpdate.setOnClickListener(this::onCoverUpdateClick);
        // The description is capped at 200 characters, and the calls that follow let it wrap over
        // several lines with the text anchored at the top.
        this.pulishContentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        this.pulishContentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        this.pulishContentEdit.setGravity(Gravity.TOP);
        this.pulishContentEdit.setSingleLine(false);
        this.pulishContentEdit.setHorizontallyScrolling(false);
        loadCoverList();
    }

    /**
     * Opens the screen for a result with request code 3010. On a successful publish, submitPublish
     * sets RESULT_OK before finishing, so the caller receives that result.
     */
    public static void start(Activity activity, int time) {
        Intent intent = new Intent();
        intent.putExtra("time", time);
        intent.setClass(activity, MusicPublishEndActivity.class);
        activity.startActivityForResult(intent, 3010);
    }

    private void showWaveFragment() {
        WaveFragment instance = WaveFragment.newInstance(this.duration);
        // The fragment is added rather than replaced, and configViews calls this only once.
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, instance).commit();
    }

    /**
     * The cancel button keeps the user editing, and the confirm button opens MainActivity. exit()
     * routes here, so leaving through exit shows this dialog first.
     */
    private void showExitConfirm() {
        new ConfirmDialog(this, "退出本次编辑？", "录制的内容将不会被保存。", "继续编辑", "退出", new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                MainActivity.launch(MusicPublishEndActivity.this);
            }
        }).show();
    }

    /**
     * 1001 is the camera capture and 1002 the gallery pick. Cancelled results leave the chooser
     * dialog open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1001:
                // The camera wrote to the cameraCoverPath set in takePhoto, so no intent data is
                // needed.
                if (resultCode == RESULT_OK) {
                    // The camera result is only trusted as a path here; loadLocalCover checks that
                    // the file exists before showing it.
                    this.localCoverPath = this.cameraCoverPath;
                    loadLocalCover();
                    this.chooserDialog.dismiss();
                    return;
                }
                return;
            case 1002:
                if (resultCode == RESULT_OK && intent != null) {
                    Uri data = intent.getData();
                    if (data != null) {
                        // getPathFromUri also writes localCoverPath itself, so this assignment
                        // stores the same value.
                        this.localCoverPath = getPathFromUri(data);
                        loadLocalCover();
                        this.chooserDialog.dismiss();
                        return;
                    }
                    // A successful gallery result without a Uri only shows a toast, and the
                    // chooser stays open.
                    ToastManager.toast(this, R.string.toast_no_such_file);
                    return;
                }
                return;
            default:
                // Request codes other than 1001 and 1002 go to BaseActivity.
                super.onActivityResult(requestCode, resultCode, intent);
                return;
        }
    }

    @Override
    public void exit() {
        showExitConfirm();
    }

    /**
     * Registered as mListener before login starts. It resumes publishing with the title and
     * content that validateAndPublish captured before login.
     */
    final void onLoginResult(int resultCode) {
        startPublish();
    }

    /**
     * Each poster URL becomes a PhotoInfo in photoList. If the server returns the list [a, b, c],
     * photoList gains three entries, and a becomes coverUrl, is shown, and clears localCoverPath.
     * An empty list leaves the cover unchanged, and a failed request shows nothing, so the user
     * can still pick a cover by hand.
     */
    private void loadCoverList() {
        addSubScription(Http.getService().requestPosters().compose(new NetTransformer<>()).subscribe(new NetSubscriber(this) {
            public void onCoverListLoaded(MusicPosterListBean bean) {
                for (int i = 0; i < bean.imgs.size(); i++) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.photoPath = bean.imgs.get(i);
                    MusicPublishEndActivity.this.photoList.add(photoInfo);
                    if (i == 0) {
                        MusicPublishEndActivity.this.coverUrl = bean.imgs.get(0);
                        GlideUtils.displayImg(MusicPublishEndActivity.this, MusicPublishEndActivity.this.coverUrl, R.mipmap.cover_music, MusicPublishEndActivity.this.publishCoverImage);
                        MusicPublishEndActivity.this.localCoverPath = null;
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
            }

            @Override
            public void onNext(Object object) {
                // The subscriber receives plain Objects, so the result is cast to the poster bean
                // before it is handled.
                onCoverListLoaded((MusicPosterListBean) object);
            }
        }));
    }

    private void onCoverUpdateClick(View v) {
        showCoverChooser();
    }

    /**
     * The sheet reports photo taps through onHeadClick, the confirm action through onEnter and
     * taps on menu rows through onItemClick. Nothing changes the cover until onEnter runs or a
     * camera or gallery result arrives.
     */
    private void showCoverChooser() {
        List<Object> arrayList = new ArrayList<>();
        arrayList.add(2);
        arrayList.add(new MenuItemInfo(R.string.menu_photo_library, MenuItemInfo.MENU_STATUS_PHOTO));
        this.chooserDialog = DialogHelper.createActionSheet(mContext, arrayList, R.string.button_cancel, new DialogHelper.OnItemClickListener() {
            @Override
            public void onHeadClick(Object model, int position) {
                // Tapping a different photo unmarks the previous one and marks the new one, and
                // tapping the current one returns with no change. A head model that is not a
                // PhotoInfo opens the camera flow instead.
                if (model instanceof PhotoInfo) {
                    PhotoInfo info = (PhotoInfo) model;
                    if (MusicPublishEndActivity.this.selectedPhoto != null) {
                        if (!MusicPublishEndActivity.this.selectedPhoto.getPath().equals(info.getPath())) {
                            MusicPublishEndActivity.this.selectedPhoto.isSelect = false;
                        } else {
                            return;
                        }
                    }
                    MusicPublishEndActivity.this.selectedPhoto = info;
                    MusicPublishEndActivity.this.selectedPhoto.isSelect = true;
                } else {
                    MusicPublishEndActivity.this.requestCameraPermission();
                }
            }

            @Override
            public void onEnter() {
                if (MusicPublishEndActivity.this.selectedPhoto != null) {
                    if (!MusicPublishEndActivity.this.selectedPhoto.getPath().startsWith("http://") && !MusicPublishEndActivity.this.selectedPhoto.getPath().startsWith("https://")) {
                        MusicPublishEndActivity.this.localCoverPath = MusicPublishEndActivity.this.selectedPhoto.getPhotoPath();
                        MusicPublishEndActivity.this.loadLocalCover();
                    } else {
                        MusicPublishEndActivity.this.coverUrl = MusicPublishEndActivity.this.selectedPhoto.getPath();
                        GlideUtils.displayImg(MusicPublishEndActivity.this, MusicPublishEndActivity.this.coverUrl, R.mipmap.cover_music, MusicPublishEndActivity.this.publishCoverImage);
                        MusicPublishEndActivity.this.localCoverPath = null;
                    }
                    MusicPublishEndActivity.this.chooserDialog.dismiss();
                    return;
                }
                // With nothing selected, confirming only shows a toast, and the sheet stays open.
                ToastManager.toast(MusicPublishEndActivity.this, R.string.toast_no_photo_choose);
            }

            @Override
            public void onItemClick(View parent, int position, int id) {
                // The position is not checked, so a tap on any menu row opens the gallery.
                MusicPublishEndActivity.this.requestStoragePermission();
            }
        });
    }

    /**
     * The camera flow needs both CAMERA and WRITE_EXTERNAL_STORAGE, because takePhoto writes into
     * the public Pictures folder. Below API 23 these permissions are granted at install, so the
     * camera opens directly.
     */
    private void requestCameraPermission() {
        PackageManager pck = getPackageManager();
        boolean camera = pck.checkPermission("android.permission.CAMERA", getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean storage = pck.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (storage && camera)) {
            takePhoto();
        } else {
            // RxPermissions emits a single Boolean that is true only when every requested
            // permission was granted.
            this.rxPermissions.request("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(granted -> onCameraPermissionResult(granted));
        }
    }

    /**
     * Opening the gallery needs only the storage permission, and below API 23 it opens directly.
     */
    private void requestStoragePermission() {
        boolean storage = getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || storage) {
            PictrueUtil.openAlbum(this, 1002);
        } else {
            this.rxPermissions.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(granted -> onStoragePermissionResult(granted));
        }
    }

    /**
     * The photo goes to the public Pictures folder under a timestamp name. cameraCoverPath is set
     * before launching, so the result handler knows which file to load.
     */
    private void takePhoto() {
        File rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        // A millisecond timestamp name gives each capture a new file.
        File iconFile = new File(rootDir, System.currentTimeMillis() + ".jpg");
        this.cameraCoverPath = iconFile.getAbsolutePath();
        Uri iconUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.app.arche.fileprovider", iconFile) : Uri.fromFile(iconFile);
        PictrueUtil.openCamera(this, 1001, this.cameraCoverPath, iconUri);
    }

    /**
     * Shows the file only if the path is non-empty and the file exists, and then clears coverUrl
     * so that publishing uploads this file. If the file is missing, only a toast is shown, and
     * coverUrl keeps its previous value.
     */
    private void loadLocalCover() {
        if (!TextUtils.isEmpty(this.localCoverPath) && new File(this.localCoverPath).exists()) {
            GlideUtils.displayImg(this, this.localCoverPath, R.mipmap.cover_music, this.publishCoverImage);
            this.coverUrl = null;
            return;
        }
        ToastManager.toast(this, getResources().getString(R.string.toast_no_such_file));
    }

    private String getPathFromUri(Uri uri) {
        // The gallery Uri is resolved by a different helper from API 19 (KitKat) on.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 19) {
            this.localCoverPath = PictrueUtil.getAlbumPath_above19(this, uri);
        } else {
            this.localCoverPath = PictrueUtil.getAlbumPath_below19(this, uri);
        }
        return this.localCoverPath;
    }

    private void onPublishClick(View v) {
        validateAndPublish();
    }

    /**
     * Checks run in order. The recording must exist unless it is already uploaded, a cover must be
     * set, and the title must be non-empty. The description may be empty. Without a login token, login
     * runs first and publishing resumes afterwards.
     */
    private void validateAndPublish() {
        if (TextUtils.isEmpty(this.audioUrl)) {
            File waveFile = FileHelper.checkOrCreateFile(FileHelper.getRecorderFilePath(), false);
            if (waveFile == null || !waveFile.exists()) {
                ToastManager.toast(this, R.string.toast_error_media_music);
                return;
            }
        }
        if (TextUtils.isEmpty(this.coverUrl) && TextUtils.isEmpty(this.localCoverPath)) {
            ToastManager.toast(this, R.string.toast_empty_media_cover);
            return;
        }
        // The title and content are kept in fields because startPublish may run later, after the
        // login screen returns.
        this.title = this.pulishTitleEdit.getEditableText().toString();
        if (TextUtils.isEmpty(this.title)) {
            ToastManager.toast(this, R.string.toast_empty_media_title);
            return;
        }
        this.content = this.pulishContentEdit.getEditableText().toString();
        if (TextUtils.isEmpty(SharedPreferencesUtil.getToken())) {
            // publish continues once login has finished
            mListener = resultCode -> onLoginResult(resultCode);
            LoginActivity.launchNormal(this, LoginActivity.STATUS_MUSIC_PUBLISH);
            return;
        }
        startPublish();
    }

    /**
     * The chain starts at the first missing piece. For example, if audioUrl is still set from an
     * earlier attempt whose cover upload failed, this goes straight to uploadCover and then to
     * submitPublish.
     */
    private void startPublish() {
        this.progressDialog = DialogHelper.createLoadingDialog(this, "正在上传", false);
        if (TextUtils.isEmpty(this.audioUrl)) {
            uploadAudio(FileHelper.getRecorderFilePath());
        } else if (TextUtils.isEmpty(this.coverUrl)) {
            uploadCover();
        } else {
            submitPublish();
        }
    }

    private void uploadAudio(String waveFilePath) {
        // The whole recording is read into memory and sent as an octet-stream body with media type
        // "mp3".
        byte[] buffer = FileHelper.readData(waveFilePath);
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), buffer);
        addSubScription(Http.getService().requestUploadMedia(ApiConstant.HOST, "mp3", body).compose(new NetTransformer<>()).subscribe(new NetSubscriber(this) {
            public void onAudioUploaded(UploadImageBean bean) {
                MusicPublishEndActivity.this.audioUrl = bean.imgurl;
                // When a remote cover is already set, the cover upload is skipped.
                if (TextUtils.isEmpty(MusicPublishEndActivity.this.coverUrl)) {
                    MusicPublishEndActivity.this.uploadCover();
                } else {
                    MusicPublishEndActivity.this.submitPublish();
                }
            }

            @Override
            protected void onError(ApiException e) {
                // An error ends the chain and shows the server message. audioUrl stays empty, so
                // the next publish attempt starts again at this step.
                MusicPublishEndActivity.this.progressDialog.dismiss();
                MusicPublishEndActivity.this.progressDialog = null;
                ToastManager.toast(e.message);
            }

            @Override
            public void onNext(Object object) {
                onAudioUploaded((UploadImageBean) object);
            }
        }));
    }

    private void uploadCover() {
        // The body is the byte array that imageZoomByteArray builds from localCoverPath and the
        // value of readPictureDegree, and it is uploaded with media type "jpg".
        byte[] buffer = PictrueUtil.imageZoomByteArray(this.localCoverPath, PictrueUtil.readPictureDegree(this.localCoverPath));
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), buffer);
        addSubScription(Http.getService().requestUploadMedia(ApiConstant.HOST, "jpg", body).compose(new NetTransformer<>()).subscribe(new NetSubscriber(this) {
            public void onCoverUploaded(UploadImageBean bean) {
                // Storing the URL means that a failed submit can be retried without uploading the
                // cover again.
                MusicPublishEndActivity.this.coverUrl = bean.imgurl;
                MusicPublishEndActivity.this.submitPublish();
            }

            @Override
            protected void onError(ApiException e) {
                MusicPublishEndActivity.this.progressDialog.dismiss();
                MusicPublishEndActivity.this.progressDialog = null;
                ToastManager.toast(e.message);
            }

            @Override
            public void onNext(Object object) {
                onCoverUploaded((UploadImageBean) object);
            }
        }));
    }

    /**
     * Sends the login token, title, content, coverUrl, duration as a string, the media type
     * "audio" and audioUrl. On success it closes the dialog, shows a toast, sets RESULT_OK and
     * finishes the screen.
     */
    private void submitPublish() {
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestUploadDynamic(token, this.title, this.content, this.coverUrl, this.duration + "", "audio", this.audioUrl).compose(new NetTransformer<>()).subscribe(new NetSubscriber(this) {
            public void onPublishSuccess(ObjectBean object) {
                MusicPublishEndActivity.this.progressDialog.dismiss();
                MusicPublishEndActivity.this.progressDialog = null;
                ToastManager.toast(R.string.toast_success_publish_music);
                Intent intent = new Intent();
                MusicPublishEndActivity.this.setResult(RESULT_OK, intent);
                MusicPublishEndActivity.this.finish();
            }

            @Override
            protected void onError(ApiException e) {
                MusicPublishEndActivity.this.progressDialog.dismiss();
                MusicPublishEndActivity.this.progressDialog = null;
                ToastManager.toast(e.message);
            }

            @Override
            public void onNext(Object object) {
                onPublishSuccess((ObjectBean) object);
            }
        }));
    }

    /**
     * Callback for the gallery's storage permission request. If the permission is denied, only a
     * toast is shown.
     */
    private void onStoragePermissionResult(Boolean result) {
        if (result.booleanValue()) {
            PictrueUtil.openAlbum(this, 1002);
        } else {
            ToastManager.toast(this, R.string.permission_fail);
        }
    }

    /**
     * Callback for the camera's combined permission request. It opens the camera only when both
     * permissions were granted.
     */
    private void onCameraPermissionResult(Boolean result) {
        if (result.booleanValue()) {
            takePhoto();
        } else {
            ToastManager.toast(this, R.string.permission_fail);
        }
    }
}

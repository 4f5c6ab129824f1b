/*
 * Runs the profile screen in one of two modes: filling in a new account's details (register) or
 * editing an existing one. configViews fills the views from the UserBean passed in the intent and
 * wires listeners that write into that same shared mUserInfo object. Picking an avatar goes action
 * sheet, then camera or album (after runtime permissions), then crop, with each step returning
 * through onActivityResult. The crop's output path is kept in picFilePath. On submit, upload sends
 * that image first when it exists and then chains requestModify with the returned URL. Otherwise
 * it calls requestModify directly, which saves the user locally, posts an RxBus event and
 * finishes.
 */
package com.app.arche.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.model.MenuItemInfo;
import com.app.arche.model.PhotoInfo;
import com.app.arche.net.base.ApiConstant;
import com.app.arche.net.base.BaseHttpResult;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.UploadImageBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.FileHelper;
import com.app.arche.util.GlideUtils;
import com.app.arche.util.PictrueUtil;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.hwangjr.rxbus.RxBus;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.brilator.BrilaTorApp.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;

/**
 * Register mode differs from modify mode in four ways: it shows the submit action in the toolbar
 * instead of the bottom button, requires avatar, nickname, sex and birthday, and refuses to leave
 * through exit.
 */
public class UserEditActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.useredit_root)
    LinearLayout usereditRoot;
    @BindView(R.id.useredit_head_image)
    ImageView usereditHeadImage;
    @BindView(R.id.useredit_head_group)
    RelativeLayout usereditHeadGroup;
    @BindView(R.id.useredit_nickname)
    EditText usereditNickname;
    @BindView(R.id.useredit_male)
    TextView usereditMale;
    @BindView(R.id.useredit_female)
    TextView usereditFemale;
    @BindView(R.id.useredit_birthday)
    TextView usereditBirthday;
    @BindView(R.id.useredit_birthday_group)
    RelativeLayout usereditBirthdayGroup;
    @BindView(R.id.useredit_desc)
    TextView usereditDesc;
    @BindView(R.id.useredit_desc_group)
    RelativeLayout usereditDescGroup;
    @BindView(R.id.useredit_divider)
    View usereditDivider;
    @BindView(R.id.useredit_btn)
    TextView usereditBtn;

    /**
     * Mode values carried in the "status" extra; a missing extra falls back to STATUS_WRITE.
     */
    public static final int STATUS_WRITE = 0;
    public static final int STATUS_MODIFY = 1;
    private int mStatus;

    /**
     * Working copy of the profile that every listener and activity result edits in place, and that
     * createParamaters reads when submitting.
     */
    private UserBean mUserInfo;

    /**
     * Path of the cropped avatar file; it is set before the crop starts and cleared when the crop
     * is cancelled or the file is missing at upload time.
     */
    private String picFilePath;
    /**
     * Source image for the crop, kept in a field because the camera result comes back without data
     * and the crop step needs this URI.
     */
    private Uri imageUri;

    /**
     * Action sheet kept so a successful crop can dismiss it.
     */
    private Dialog mSheet;
    private Dialog loadingDialog;

    /**
     * Request code shared by both launchers, so the caller tells the two modes apart only by what
     * it passed in.
     */
    public static final int REQUEST_CODE_EDIT = 3002;
    /**
     * Codes routed by onActivityResult for the camera, album and crop steps.
     */
    public static final int REQUEST_CODE_CAMERA = 3003;
    public static final int REQUEST_CODE_ALBUM = 3004;
    public static final int REQUEST_CODE_CROP = 3066;

    /**
     * Opens the screen in register mode; the UserBean travels as a Serializable extra, matching
     * the cast in configViews.
     */
    public static void launchRegister(Activity activity, UserBean info) {
        Intent intent = new Intent();
        intent.setClass(activity, UserEditActivity.class);
        intent.putExtra("status", STATUS_WRITE);
        intent.putExtra("info", info);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Same as launchRegister but in modify mode, which relaxes validation and allows leaving.
     */
    public static void launchEdit(Activity activity, UserBean info) {
        Intent intent = new Intent();
        intent.setClass(activity, UserEditActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("status", STATUS_MODIFY);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_edit;
    }

    private RxPermissions mPermissions;

    @Override
    protected String getTAG() {
        return null;
    }

    /**
     * Reads mode and profile from the intent, then binds each field to its view with a placeholder
     * when the field is empty. A null "info" extra is replaced by an empty UserBean so the later
     * field reads have an object.
     */
    @Override
    protected void configViews() {
        Intent intent = getIntent();
        if (intent != null) {
            mStatus = intent.getIntExtra("status", STATUS_WRITE);
            mUserInfo = (UserBean) intent.getSerializableExtra("info");
            if (mUserInfo == null) {
                mUserInfo = new UserBean();
            }
        }

        // From KitKat on, a negative top margin equal to the status bar height pulls the root
        // layout up so the content extends behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int topMargin = ScreenUtils.getStatusBarHeight(this);
            params.setMargins(0, -topMargin, 0, 0);
            usereditRoot.setLayoutParams(params);
        }

        mPermissions = new RxPermissions(this);

        setBaseToolBar(toolbar, R.string.mine_useredit_title);

        // Only one submit control is visible at a time. Register mode uses the toolbar text and
        // hides the bottom button and its divider, and modify mode hides the toolbar text.
        if (mStatus != STATUS_WRITE) {
            toolbarMenu.setVisibility(View.GONE);
            usereditBtn.setOnClickListener(getSubmitButtonClickListener(false));
        } else {
            toolbarMenu.setVisibility(View.VISIBLE);
            toolbarMenu.setText("提交");
            toolbarMenu.setOnClickListener(getSubmitButtonClickListener(true));
            usereditBtn.setVisibility(View.GONE);
            usereditDivider.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mUserInfo.headimgurl)) {
            GlideUtils.displayCircleImg(this, mUserInfo.headimgurl, usereditHeadImage);
        }

        usereditHeadGroup.setOnClickListener(v -> {
            setMenuDialog();
        });

        // In modify mode the nickname is locked only when identification starts with "1" and a
        // nickname already exists.
        if (mStatus != STATUS_WRITE) {
            if (mUserInfo.identification != null) {
                if (mUserInfo.identification.startsWith("1")) {
                    if (!TextUtils.isEmpty(mUserInfo.nickname)) {
                        usereditNickname.setEnabled(false);
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(mUserInfo.nickname)) {
            usereditNickname.setText(mUserInfo.nickname);
            usereditNickname.setSelection(mUserInfo.nickname.length());
        }

        // Sex is "1" for male and "2" for female. Any other value is normalised to "0", which
        // register-mode submit treats as not chosen.
        if ("1".equals(mUserInfo.sex)) {
            usereditMale.setSelected(true);
            usereditFemale.setSelected(false);
        } else if ("2".equals(mUserInfo.sex)){
            usereditMale.setSelected(false);
            usereditFemale.setSelected(true);
        } else {
            mUserInfo.sex = "0";
        }

        usereditMale.setOnClickListener(v -> {
            mUserInfo.sex = "1";
            usereditMale.setSelected(true);
            usereditFemale.setSelected(false);
        });
        usereditFemale.setOnClickListener(v -> {
            mUserInfo.sex = "2";
            usereditMale.setSelected(false);
            usereditFemale.setSelected(true);
        });

        // The gray placeholder text is still passed to DatePickActivity as the current date when
        // no birthday is set.
        if (TextUtils.isEmpty(mUserInfo.birthday)) {
            usereditBirthday.setTextColor(0xffc2c2c2);
            usereditBirthday.setText("未选择");
        } else {
            usereditBirthday.setTextColor(0xff333333);
            usereditBirthday.setText(mUserInfo.birthday);
        }

        usereditBirthdayGroup.setOnClickListener(v -> {
            String date = usereditBirthday.getText().toString();
            DatePickActivity.launchBirthday(this, date);
        });

        if (TextUtils.isEmpty(mUserInfo.intro)) {
            usereditDesc.setTextColor(0xffc2c2c2);
            usereditDesc.setText("介绍一下自己");
        } else {
            usereditDesc.setTextColor(0xff333333);
            usereditDesc.setText(mUserInfo.intro);
        }

        usereditDescGroup.setOnClickListener(v -> {
            // Type 1 is the only type onActivityResult accepts back for the introduction text.
            ModifyProfileActivity.launch(this, mUserInfo.intro, 1);
        });

        // Limits the nickname to 20 bytes in gb2312, trimming the inserted text to fit
        usereditNickname.addTextChangedListener(new TextWatcher() {
            // Text before the edit, used to measure growth and to restore the old value when the
            // field is already full.
            private String backupStr;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                backupStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                try {
                    byte[] srcData = backupStr.getBytes("gb2312");
                    byte[] descData = content.getBytes("gb2312");

                    String startStr = content.substring(0, start);
                    String cellStr = content.substring(start, start + count);
                    String endStr = content.substring(start + count);
                    byte[] cellData = cellStr.getBytes("gb2312");
                    // Returns early when the text is within the limit or did not grow, so
                    // deletions and same-size replacements are never trimmed.
                    if (descData.length <= 20 || descData.length <= srcData.length) {
                        return;
                    }

                    String descStr;
                    // When the old text already filled the limit, the whole insertion is dropped
                    // and the cursor goes back to where typing began.
                    if (srcData.length >= 20) {
                        descStr = backupStr;
                        usereditNickname.setText(descStr);
                        usereditNickname.setSelection(start);
                    } else {
                        int space = 20 - srcData.length;

                        int index = 0;
                        // Keeps the longest prefix of the inserted text that fits the remaining
                        // space. If the first inserted character alone is wider than space, index
                        // stays 0 and nothing is inserted.
                        for (int i = 1; i <= cellStr.length(); i++) {
                            byte[] tmpData = cellStr.substring(0, i).getBytes("gb2312");
                            if (tmpData.length < space) {
                                index++;
                            } else if (tmpData.length == space){
                                index++;
                                break;
                            } else {
                                break;
                            }
                        }

                        String newCellStr = cellStr.substring(0,index);
                        descStr = startStr + newCellStr + endStr;
                        // The cursor is placed right after the kept part of the insertion.
                        int selection = startStr.length() + newCellStr.length();
                        usereditNickname.setText(descStr);
                        usereditNickname.setSelection(selection);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Copies count bytes starting at begin into a new array; the range must lie within src.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * Decodes gb2312 bytes and returns null when the charset is not available.
     */
    public static String gbToString(byte[] data) {
        String str = null;
        try {
            str = new String(data, "gb2312");
        } catch (UnsupportedEncodingException e){}
        return str;
    }

    /**
     * Register mode blocks skipping with a toast, and modify mode leaves through exit.
     */
    private View.OnClickListener getSkipButtonClickListener() {
        return v -> {
            if (mStatus == STATUS_WRITE) {
                ToastManager.toast(this, "必须完善个人资料");
            } else {
                exit();
            }
        };
    }

    /**
     * In register mode, each required field is checked in turn and the first one missing shows the
     * same toast. In both modes an empty nickname leaves the stored nickname unchanged rather than
     * clearing it.
     */
    private View.OnClickListener getSubmitButtonClickListener(boolean isRegister) {
        return v -> {
            String nickName = usereditNickname.getEditableText().toString();

            if (isRegister) {
                if (TextUtils.isEmpty(picFilePath)) {
                    ToastManager.toast(this, "请完整填写头像、昵称及生日。");
                    return;
                }
            
                if (TextUtils.isEmpty(nickName)) {
                   ToastManager.toast(this, "请完整填写头像、昵称及生日。");
                   return;
               }
            if ("0".equals(mUserInfo.sex) || mUserInfo.sex == null) {
                   ToastManager.toast(this, "请完整填写头像、昵称及生日。");
                   return;
               }
            
            if (TextUtils.isEmpty(mUserInfo.birthday)) {
                    ToastManager.toast(this, "请完整填写头像、昵称及生日。");
                    return;
                }
            }

            if (!TextUtils.isEmpty(nickName)) {
                mUserInfo.nickname = nickName;
            }

            upload();
        };
    }

    /**
     * Builds the form for the modify request with only non-empty fields, so a blank field is
     * omitted rather than sent empty. The access token comes from shared preferences.
     */
    private Map<String, String> createParamaters() {
        String token = SharedPreferencesUtil.getToken();
        Map<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            param.put("access_token", token);
        }
        if (!TextUtils.isEmpty(mUserInfo.nickname)) {
            param.put("nickname", mUserInfo.nickname);
        }
        if (!TextUtils.isEmpty(mUserInfo.sex)) {
            param.put("sex", mUserInfo.sex);
        }
        if (!TextUtils.isEmpty(mUserInfo.headimgurl)) {
            param.put("headimgurl", mUserInfo.headimgurl);
        }
        if (!TextUtils.isEmpty(mUserInfo.intro)) {
            param.put("intro", mUserInfo.intro);
        }
        if (!TextUtils.isEmpty(mUserInfo.birthday)) {
            param.put("birthday", mUserInfo.birthday);
        }
        return param;
    }

    /**
     * A path whose file no longer exists is cleared, and the profile is then sent without a new
     * avatar.
     */
    private void upload() {
        if (TextUtils.isEmpty(picFilePath) || !new File(picFilePath).exists()) {
            picFilePath = null;
            requestModify();
        } else {
            requestUploadImage();
        }
    }

    /**
     * Reuses an existing loading dialog, so when requestUploadImage chains into this method the
     * same dialog covers both requests.
     */
    private void requestModify() {
        if (loadingDialog == null) {
            loadingDialog = DialogHelper.createLoadingDialog(this, "", false);
        }
        Map<String, String> paramaters = createParamaters();
        Observable<BaseHttpResult<ObjectBean>> observable = Http.getService()
                .requestModifyUserInfo(paramaters);
        Observable<ObjectBean> newObservable = observable.compose(new NetTransformer<>());
        Subscription subscription = newObservable.subscribe(new NetSubscriber<ObjectBean>(this) {
            @Override
            public void onNext(ObjectBean bean) {
                if (loadingDialog != null) {
                   loadingDialog.dismiss();
                }
                loadingDialog = null;
                
                UserInfo.saveUser(mUserInfo);
                RxBus.get().post("userinfo_edit", mUserInfo.uid);
                ToastManager.toast(R.string.toast_success_edituser);
                UserEditActivity.this.finish();
            }

            @Override
            protected void onError(ApiException e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
                ToastManager.toast(e.message);
            }
        });

        addSubScription(subscription);
    }

    /**
     * Scales the picked picture, taking into account the rotation reported by readPictureDegree,
     * and sends the result with type "jpg".
     */
    private void requestUploadImage() {
        loadingDialog = DialogHelper.createLoadingDialog(this, "", false);

        String base64_Image = PictrueUtil.imageZoom(picFilePath, PictrueUtil.readPictureDegree(picFilePath));
    
        addSubScription(Http.getService().requestUploadImage(ApiConstant.HOST, "jpg", base64_Image)
                .compose(new NetTransformer<>()).subscribe(new NetSubscriber<UploadImageBean>(this) {
                    @Override
                    public void onNext(UploadImageBean bean) {
                        mUserInfo.headimgurl = bean.imgurl;
                        requestModify();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        loadingDialog = null;
                        
                        ToastManager.toast(e.message);
                    }
                }));
    }

    /**
     * The list starts with the Integer 1 followed by a single photo-library item. A tap on a
     * PhotoInfo from the head area crops that photo directly, and any other head tap opens the
     * camera. onItemClick opens the album whatever index was tapped.
     */
    private void setMenuDialog() {
        List<Object> mMenuList = new ArrayList<>();
        mMenuList.add(1);
        mMenuList.add(new MenuItemInfo(R.string.menu_photo_library, MenuItemInfo.MENU_STATUS_PHOTO));

        mSheet = DialogHelper.createActionSheet(mContext, mMenuList, R.string.button_cancel,
                new DialogHelper.OnItemClickListener() {
                    @Override
                    public void onHeadClick(Object obj, int dataIndex) {
                        if (obj instanceof PhotoInfo) {
                            PhotoInfo selectPhotoInfo = (PhotoInfo) obj;
                            String imagePath = selectPhotoInfo.getPhotoPath();

                            File file = new File(imagePath);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(UserEditActivity.this, "com.app.arche.fileprovider", file);
                            } else {
                                imageUri = Uri.fromFile(file);
                            }

                            if (imageUri != null) {
                                // Each crop target is named by the current time in milliseconds,
                                // so successive picks do not overwrite each other.
                                picFilePath = FileHelper.getCropImagePath(UserEditActivity.this, System.currentTimeMillis() + "");
                                PictrueUtil.cropPhoto(UserEditActivity.this,
                                        REQUEST_CODE_CROP,
                                        picFilePath,
                                        imageUri);
                            }
                        } else {
                            setCamera();
                        }
                    }

                    @Override
                    public void onItemClick(View view, int dataIndex, int status) {
                        setPhotoLibrary();
                    }

                    @Override
                    public void onEnter() {

                    }
                });
    }

    /**
     * Checks both permissions first. From Marshmallow on, it requests them together when either is
     * missing and opens the camera only if both are granted. Below Marshmallow, permissions are
     * granted at install time, so it opens the camera directly.
     */
    private void setCamera() {
        PackageManager pkgManager = this.getPackageManager();
        boolean cameraPermission = false;
        boolean sdCardWritePermission = false;
        int status = pkgManager.checkPermission(Manifest.permission.CAMERA, this
                .getPackageName());
        if (PackageManager.PERMISSION_GRANTED == status) {
            cameraPermission = true;
        }
        status = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this
                .getPackageName());
        if (PackageManager.PERMISSION_GRANTED == status) {
            sdCardWritePermission = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !(sdCardWritePermission && cameraPermission)) {
            mPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    openCamera();
                } else {
                    ToastManager.toast(this, R.string.permission_fail);
                }
            });
        } else {
            openCamera();
        }
    }

    /**
     * Same permission pattern as setCamera, but only storage write is needed to open the album.
     */
    private void setPhotoLibrary() {
        PackageManager pkgManager = this.getPackageManager();
        boolean sdCardWritePermission = false;
        int status = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this
                .getPackageName());
        if (PackageManager.PERMISSION_GRANTED == status) {
            sdCardWritePermission = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission) {
            mPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    PictrueUtil.openAlbum(this, REQUEST_CODE_ALBUM);
                } else {
                    ToastManager.toast(this, R.string.permission_fail);
                }
            });
        } else {
            PictrueUtil.openAlbum(this, REQUEST_CODE_ALBUM);
        }
    }

    /**
     * Does nothing when the public Pictures directory does not exist. The photo's URI is stored in
     * imageUri because the camera result is later cropped from that URI rather than from returned
     * data.
     */
    private void openCamera() {
        File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (outDir.exists()) {
            File file = new File(outDir, System.currentTimeMillis() + ".jpg");
            String imagePath = file.getAbsolutePath();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //如果在Android7.0以上,使用FileProvider获取Uri
                imageUri = FileProvider.getUriForFile(this, "com.app.arche.fileprovider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            PictrueUtil.openCamera(this, REQUEST_CODE_CAMERA, imagePath, imageUri);
        }
    }

    /**
     * Shows the cropped avatar only when its file exists; otherwise it shows a missing-file toast.
     */
    private void showPickedImage() {
        if (!TextUtils.isEmpty(picFilePath) && new File(picFilePath).exists()) {
            GlideUtils.displayCircleImg(this, picFilePath, usereditHeadImage);
        } else {
            ToastManager.toast(this, getResources().getString(R.string.toast_no_such_file));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // The camera returns no data here, so the crop uses imageUri saved by openCamera.
                if (resultCode == Activity.RESULT_OK && null != imageUri) {
                    picFilePath = FileHelper.getCropImagePath(this, System.currentTimeMillis() + "");
                    PictrueUtil.cropPhoto(this,
                            REQUEST_CODE_CROP,
                            picFilePath,
                            imageUri);
                }
                break;
            case REQUEST_CODE_ALBUM: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    imageUri = data.getData();
                    if (imageUri != null) {
                        picFilePath = FileHelper.getCropImagePath(this, System.currentTimeMillis() + "");
                        PictrueUtil.cropPhoto(this,
                                REQUEST_CODE_CROP,
                                picFilePath,
                                imageUri);
                    } else {
                        ToastManager.toast(this, "相册图片获取失败");
                    }
                }
            }
                break;

            case REQUEST_CODE_CROP:
                // A cancelled crop clears picFilePath so upload does not send a file that was
                // never written; in register mode the avatar must then be picked again.
                if (resultCode == Activity.RESULT_OK) {
                    showPickedImage();
                    if (mSheet != null) {
                        mSheet.dismiss();
                    }
                } else {
                    picFilePath = null;
                }
                break;

            case ModifyProfileActivity.REQUEST_CODE_PROFILE:
                // Only type 1 results with a non-empty text replace the introduction.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    int type = data.getIntExtra("type", 1);
                    String desc = data.getStringExtra("profile");
                    if (!TextUtils.isEmpty(desc) && type == 1) {
                        mUserInfo.intro = desc;
                        usereditDesc.setTextColor(0xff333333);
                        usereditDesc.setText(mUserInfo.intro);
                    }
                }
                break;

            case DatePickActivity.REQUEST_CODE_PICK:
                // An empty date leaves the birthday and its placeholder unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String date = data.getStringExtra("date");
                    if (!TextUtils.isEmpty(date)) {
                        mUserInfo.birthday = date;
                        usereditBirthday.setTextColor(0xff333333);
                        usereditBirthday.setText(mUserInfo.birthday);
                    }
                }
                break;
        }
    }

    /**
     * Besides returning the resolved album path, this method also overwrites picFilePath with it.
     */
    private String getRealPathFromURI(Uri contentUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// API 19以后直接获取绝对路径
            picFilePath = PictrueUtil.getAlbumPath_above19(this, contentUri);
        } else {// API19以前需要做一个转换
            picFilePath = PictrueUtil.getAlbumPath_below19(this, contentUri);
        }
        return picFilePath;
    }

    @Override
    public void exit() {
        if (mStatus == STATUS_WRITE) {
            ToastManager.toast(this, "必须完善个人资料");
        } else {
            finish();
        }
    }
}

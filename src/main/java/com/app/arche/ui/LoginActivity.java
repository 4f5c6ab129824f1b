/*
 * Drives the login screen: account-and-password login, entry points to registration, password
 * reset and mobile login, and third-party login through WeChat, QQ and Weibo via ShareSDK and
 * LoginManager. The static launch methods pass a "status" code that configViews reads into mStatus
 * and every successful path echoes back, both in the activity result and in an RxBus "Login" post.
 * Password login runs requestLogin, third-party login runs doThirdPartLogin then
 * requestThirdLogin, and a RESULT_OK from the register or mobile login screen finishes here too.
 * Each success path saves the token and UserInfo, and the password and onActivityResult paths then
 * also call requestCommitDid before finishing.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.MessageUnreadDotManager;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.login.OnLoginListener;
import com.app.arche.login.ThirdLoginUserInfo;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.LoginBean;
import com.app.arche.net.bean.ThirdLoginVerityBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.LoginManager;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.UuidUtils;
import com.hwangjr.rxbus.RxBus;
import com.brilator.BrilaTorApp.R;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @desc 登录页面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Root container; on KitKat and later configViews shifts it up by the status bar height so the
     * background reaches the top edge.
     */
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.bg_activity_view)
    ImageView mActivityBgView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;

    /**
     * Both input fields have watchers that set hasPhoneInput and hasPasswordInput, which decide
     * whether the login button works.
     */
    @BindView(R.id.login_phone)
    EditText loginPhone;
    @BindView(R.id.login_password)
    EditText loginPassword;
    @BindView(R.id.login_forget_password)
    TextView loginForgetPassword;
    @BindView(R.id.login_btn)
    TextView loginBtn;
    @BindView(R.id.login_phonenumber)
    TextView loginPhoneNumber;
    @BindView(R.id.login_weichat)
    TextView loginWeichat;
    @BindView(R.id.login_qq)
    TextView loginQq;
    @BindView(R.id.login_weibo)
    TextView loginWeibo;

    /**
     * Shared by both login paths: requestLogin creates a new dialog on each call, while
     * requestThirdLogin reuses one already created.
     */
    private Dialog mLoadingDialog;

    /**
     * Request codes for the startActivityForResult launch variants; a successful login returns
     * RESULT_OK with the same "status" extra that was passed in.
     */
    public final static int REQUEST_CODE_MAIN = 3014;
    public final static int REQUEST_CODE_AWARD = 3020;//领奖时传
    public final static int REQUEST_CODE_NORMAL = 3021;//其他情况传

    /**
     * Values a caller passes as the "status" extra; this class never branches on them, it only
     * carries the chosen value back to the caller and to RxBus subscribers.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_FOLLOW = 1;
    public static final int STATUS_FOLLOW_USERPAGE = 2;
    public static final int STATUS_LIKE = 3;
    public static final int STATUS_ADD_COMMENT = 4;
    public static final int STATUS_REPEAT_COMMENT = 5;
    public static final int STATUS_FOLLOW_DYNAMIC = 13;
    public static final int STATUS_LIKE_DYNAMIC = 14;
    public static final int STATUS_REPEAT_DYNAMIC = 12;
    public static final int STATUS_MAIN_TAB = 20;
    public static final int STATUS_TAB_DYNAMIC = 15;

    public static final int STATUS_CREATE_MUSIC_DYNAMIC = 16; // 创建音乐动态
    public static final int STATUS_CREATE_VIDEO_DYNAMIC = 17; // 创建视频动态
    public static final int STATUS_MUSIC_PUBLISH = 41; // 音乐发布
    public static final int STATUS_VIDEO_PUBLISH = 42; // 视频发布
    public static final int STATUS_MUSIC_AWRAD = 21;//音乐领奖
    public static final int STATUS_MUSIC_HEART = 22;//音乐颠动
    public static final int STATUS_VIDEO_ADD_LIKE = 31;//视频点赞

    public static final int STATUS_LIVE_SUBCRIBE = 51;//直播预约
    public static final int STATUS_LIVE_PAY = 52;//直播付费
    public static final int STATUS_ACCOUNT_DISABLE = 53;//账号已禁用

    /**
     * Stays STATUS_NONE when the activity was started by the launch overload without a status.
     */
    private int mStatus = STATUS_NONE;

    /**
     * Created lazily by whichever login succeeds, filled by the response's transfor and then
     * saved.
     */
    private UserInfo mUserInfo;

    /**
     * 登录页面回调的状态
     */

    public static void launch(Context context) {
        // No "status" extra, so configViews falls back to STATUS_NONE; startActivity means the
        // caller gets no result back.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 登录页面回调的状态,不支持返回方法需要检查的话，最好不要用
     *
     * @param context       上下文
     * @param mJumpFragment 传递登录成功后跳转哪个模块
     */
    public static void launch(Context context, int mJumpFragment) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // The status reaches subscribers of the RxBus "Login" event, but with startActivity the
        // caller never receives the activity result.
        intent.putExtra("status", mJumpFragment);
        context.startActivity(intent);
    }

    /**
     * 登录页面回调的状态,主页跳转
     *
     * @param context       上下文
     * @param mJumpFragment 传递登录成功后跳转哪个模块
     */
    public static void launchMain(Activity context, int mJumpFragment) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra("status", mJumpFragment);
        // Started for a result, so the caller's onActivityResult sees REQUEST_CODE_MAIN with
        // RESULT_OK and the status when login succeeds.
        context.startActivityForResult(intent, REQUEST_CODE_MAIN);

    }

    /**
     * 登录页面回调的状态,领奖方法支持物品等的领取
     *
     * @param context       上下文
     * @param mJumpFragment 传递登录成功后跳转哪个模块
     */
    public static void launchAward(Activity context, int mJumpFragment) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra("status", mJumpFragment);
        context.startActivityForResult(intent, REQUEST_CODE_AWARD);

    }

    /**
     * 登录页面回调的状态,其他方法回调数据时登录方式
     *
     * @param context       上下文
     * @param mJumpFragment 传递登录成功后跳转哪个模块
     */
    public static void launchNormal(Activity context, int mJumpFragment) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra("status", mJumpFragment);
        context.startActivityForResult(intent, REQUEST_CODE_NORMAL);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    /**
     * Wires up the layout: full-screen background, toolbar with a register action, input watchers
     * and one click handler per login method.
     */
    @Override
    protected void configViews() {
        //背景图片全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int topMargin = ScreenUtils.getStatusBarHeight(this);
            // The negative top margin equal to the status bar height pulls the root view under the
            // status bar, for example 24 px up on a device whose status bar is 24 px tall.
            params.setMargins(0, -topMargin, 0, 0);
            rootView.setLayoutParams(params);
        }

        if (getIntent() != null) {
            // Runs here, before any login can complete, so every success path sees the caller's
            // status.
            mStatus = getIntent().getIntExtra("status", STATUS_NONE);
        }

        // Catching OutOfMemoryError keeps the screen usable without its background image if
        // decoding the large bitmap fails.
        try {
            mActivityBgView.setImageResource(R.mipmap.bg_login_new);
        } catch (OutOfMemoryError error) {
        }
        setBaseToolBar(toolbar, "登录");

        //透明
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        //右上角注册
        toolbarMenu.setVisibility(View.VISIBLE);
        toolbarMenu.setTextColor(getResources().getColor(R.color.color_white));
        toolbarMenu.setText("注册");
        toolbarMenu.setOnClickListener(view -> {
            RegisterActivity.launch(this);
        });

        //账户
        loginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed before the length check, so a field holding only spaces counts as empty
                // and keeps the button disabled.
                String keyWord = loginPhone.getText().toString().trim();
                if (keyWord.length() <= 0) {
                    hasPhoneInput = false;
                } else {
                    hasPhoneInput = true;
                }
                // Called after every edit of either field so the button state always matches both
                // flags.
                setButtonChanged();
            }
        });

        //密码

        loginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyWord = loginPassword.getText().toString().trim();
                if (keyWord.length() <= 0) {
                    hasPasswordInput = false;
                } else {
                    hasPasswordInput = true;
                }
                setButtonChanged();
            }
        });

        loginForgetPassword.setOnClickListener(view -> {
            ForgetPasswordActivity.launch(this);
        });

        loginPhoneNumber.setOnClickListener(view -> LoginMobileActivity.launch(this));

        // All three buttons hand the same listener to LoginManager; when authorisation succeeds,
        // onLogin receives the platform name and continues with doThirdPartLogin.
        loginWeichat.setOnClickListener(v -> LoginManager.getInstance().login(this, Wechat.NAME, mOnLoginListener));

        loginQq.setOnClickListener(v -> LoginManager.getInstance().login(this, QQ.NAME, mOnLoginListener));

        loginWeibo.setOnClickListener(v -> LoginManager.getInstance().login(this, SinaWeibo.NAME, mOnLoginListener));

    }

    /**
     * Builds a ThirdLoginUserInfo from the profile ShareSDK stored for the platform and sends it
     * to the server; an empty name or a platform ShareSDK cannot find sends nothing.
     */
    private void doThirdPartLogin(String mPlatFormName) {

        if (!TextUtils.isEmpty(mPlatFormName)) {
            Platform mPlatform = ShareSDK.getPlatform(mPlatFormName);
            ThirdLoginUserInfo userInfo = new ThirdLoginUserInfo();
            if (null != mPlatform) {
                String gender = mPlatform.getDb().getUserGender();
                String token = mPlatform.getDb().getToken();
                String uniqueid = mPlatform.getDb().getUserId();
                // Maps the platform to the server's usertype code; only WeChat also supplies a
                // unionid, and a name outside the three leaves usertype unset.
                if (mPlatFormName.equals(Wechat.NAME)) {
                    userInfo.setUsertype("wx");
                    String unionid = mPlatform.getDb().get("unionid");
                    userInfo.setUnionId(unionid);
                } else if (mPlatFormName.equals(QQ.NAME)) {
                    userInfo.setUsertype("qq");
                } else if (mPlatFormName.equals(SinaWeibo.NAME)) {
                    userInfo.setUsertype("wb");
                }
                userInfo.setToken(token);
                userInfo.setUniqueid(uniqueid);
                userInfo.setHeaderimg(mPlatform.getDb().getUserIcon());
                userInfo.setNickname(mPlatform.getDb().getUserName());
                // Only "m" maps to "1"; any other value, null included, maps to "2", so a profile
                // with no gender is sent as "2".
                if ("m".equals(gender)) {
                    userInfo.setSex("1");
                } else {
                    userInfo.setSex("2");
                }
                requestThirdLogin(userInfo);
            }

        }
    }


    private void requestThirdLogin(ThirdLoginUserInfo userInfo) {
        // Created only once, so repeated third-party attempts reuse the same dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogHelper.createLoadingDialog(this, "", false);
        }
        Observable<ThirdLoginVerityBean> observable = Http.getService().requestThirdLogin(createThirdLoginParams(userInfo));
        // The request runs on the IO scheduler and results come back on the main thread, which the
        // dialog, toast and activity calls below need.
        addSubScription(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ThirdLoginVerityBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        ToastManager.toast(e.getMessage());
                    }

                    @Override
                    public void onNext(ThirdLoginVerityBean bean) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        if (bean != null) {
                            // Status 32 means the account still needs its phone number verified,
                            // so the login id goes to the mobile login screen and this screen
                            // stays open.
                            if (bean.getStatus() == 32) {
                                //如果是未去验证手机号
                                ToastManager.toast(bean.getMsg());
                                LoginMobileActivity.launch(LoginActivity.this, bean.getData().getLogin_id());

                            } else if (bean.getStatus() == 0) {

                                // Status 0 counts as success only when data is present; otherwise
                                // the server message is shown and the screen stays open.
                                if (null != bean.getData()) {
                                    // The token is stored before the user record is saved and the
                                    // "Login" event is posted, so subscribers can read it.
                                    SharedPreferencesUtil.setToken(bean.getData().getAccess_token());
                                    if (mUserInfo == null) {
                                        mUserInfo = new UserInfo();
                                    }
                                    bean.getData().transfor(mUserInfo);
                                    mUserInfo.save();
                                    RxBus.get().post("Login", mStatus);
                                    ToastManager.toast(LoginActivity.this, R.string.toast_success_login);
                                    Intent intent = new Intent();
                                    intent.putExtra("status", mStatus);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    ToastManager.toast(bean.getMsg());
                                }


                            } else {
                                // Any status other than 0 or 32 shows the server's message and
                                // leaves the user on this screen.
                                ToastManager.toast(bean.getMsg());
                            }

                        }


                    }
                }));

    }

    /**
     * Turns the collected profile into the form fields of the third-party login request.
     */
    private Map<String, String> createThirdLoginParams(ThirdLoginUserInfo userInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("usertype", userInfo.getUsertype());
        params.put("token", userInfo.getToken());
        params.put("uniqueid", userInfo.getUniqueid());
        params.put("headerimg", userInfo.getHeaderimg());
        params.put("nickname", userInfo.getNickname());
        params.put("sex", userInfo.getSex());
        String unionid = userInfo.getUnionId();
        // Only the WeChat path sets a union id, so for QQ and Weibo this sends "unionid" as an
        // empty string.
        if (unionid == null) {
            unionid = "";
        }
        params.put("unionid", unionid);
        return params;
    }

    /**
     * Receives LoginManager's callbacks; onRegister and onError take no action here.
     */
    private OnLoginListener mOnLoginListener = new OnLoginListener() {

        @Override
        public boolean onLogin(String platform, HashMap<String, Object> res) {
            doThirdPartLogin(platform);
            // Returning true reports the callback as handled after the server login has been
            // started.
            return true;
        }

        @Override
        public boolean onRegister(ThirdLoginUserInfo info) {
            return true;
        }

        @Override
        public void onError() {

        }
    };

    /**
     * 监听手机号跟密码输入框的文字变化情况，判断登录按钮是否可点击
     */
    private boolean hasPhoneInput = false;
    private boolean hasPasswordInput = false;

    /**
     * Gives the button its enabled colour and a click handler only when both fields hold non-blank
     * text, and the disabled colour otherwise.
     */
    private void setButtonChanged() {
        if (hasPhoneInput && hasPasswordInput) {
            loginBtn.setTextColor(0xffea3a35);
            // Attaches a new listener on every qualifying text change; it reads the raw, untrimmed
            // text at click time.
            loginBtn.setOnClickListener(v -> {
                String mobile = loginPhone.getEditableText().toString();
                String psd = loginPassword.getEditableText().toString();
                requestLogin(mobile, psd);
            });
        } else {
            loginBtn.setTextColor(0xffb3b3b3);
            // The colour literals are ARGB values that give the enabled and disabled looks of the
            // button.
            loginBtn.setClickable(false);
        }
    }

    /**
     * Errors from the request arrive as ApiException through NetTransformer and NetSubscriber, and
     * their message is shown in a toast.
     */
    private void requestLogin(String mobile, String psd) {
        // A fresh dialog for each attempt; both callbacks below dismiss it.
        mLoadingDialog = DialogHelper.createLoadingDialog(this, "", false);
        addSubScription(Http.getService().requestLogin(mobile, psd)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<LoginBean>(this) {

                    @Override
                    protected void onError(ApiException e) {
                        mLoadingDialog.dismiss();
                        ToastManager.toast(LoginActivity.this, e.message);
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        mLoadingDialog.dismiss();
                        // 登录成功
                        SharedPreferencesUtil.setToken(bean.access_token);
                        if (mUserInfo == null) {
                            mUserInfo = new UserInfo();
                        }
                        bean.transfor(mUserInfo);
                        mUserInfo.save();
                        // 发送通知
                        RxBus.get().post("Login", mStatus);
                        ToastManager.toast(LoginActivity.this, R.string.toast_success_login);
                        Intent intent = new Intent();
                        intent.putExtra("status", mStatus);
                        setResult(RESULT_OK, intent);
                        //重启未读红点
                        MessageUnreadDotManager.instance().start();
                        requestCommitDid();
                        finish();
                    }
                }));
    }

    /**
     * Sends the device id with the saved token and the stored user's uid; it returns early with no
     * token or no stored user, and ignores both the result and any error.
     */
    private void requestCommitDid() {
        String token = SharedPreferencesUtil.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        UserInfo userInfo = UserInfo.getUserInfo();
        if (userInfo != null) {
            // The id is taken from UuidUtils and sent with the platform string "android".
            String did = UuidUtils.getUUID();
            addSubScription(Http.getService().requestCommitDid(token, userInfo.uid, "android", did)
                    .compose(new NetTransformer<>())
                    .subscribe(new NetSubscriber<ObjectBean>(this) {

                        @Override
                        protected void onError(ApiException e) {
                        }

                        @Override
                        public void onNext(ObjectBean bean) {
                        }
                    }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The register or mobile login screen returning RESULT_OK completes the login
        // here just as the password path does: it posts "Login", returns the status, restarts the
        // unread dot and commits the device id.
        if ((requestCode == RegisterActivity.REQUEST_CODE_REGISTER || requestCode == LoginMobileActivity.REQUEST_CODE_LOGINMOBILE) && resultCode == RESULT_OK) {
            RxBus.get().post("Login", mStatus);
            Intent intent = new Intent();
            intent.putExtra("status", mStatus);
            setResult(RESULT_OK, intent);
            //重启未读红点
            MessageUnreadDotManager.instance().start();
            requestCommitDid();
            finish();
        }
    }

    @Override
    public void exit() {
        // Closing the screen without logging in posts "login_cancel" with 0, so subscribers
        // waiting for "Login" can tell the user gave up.
        RxBus.get().post("login_cancel", 0);
        super.exit();
    }
}

/*
 * Handles phone-number registration. Three text watchers track whether the phone, password and
 * code fields are non-empty and switch the register button between its active and grey states. The
 * code button validates the phone, starts a 60-second countdown through mHandler and requests a
 * code, whose codeid is stored in codeId; registering requires that codeId. A successful
 * registration saves the access token, fills mUserInfo and opens UserEditActivity. Results from
 * that screen, or from the mobile login opened when the number is already taken, come back in
 * onActivityResult, which finishes this screen with RESULT_OK for its caller.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.net.bean.MobileEndBean;
import com.app.arche.net.bean.RegisterBean;
import com.app.arche.net.bean.UserBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;

public class RegisterActivity extends BaseActivity {
    /**
     * Used by launch; callers match this code to receive this screen's RESULT_OK.
     */
    public static final int REQUEST_CODE_REGISTER = 3006;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.register_phone)
    EditText registerPhone;
    @BindView(R.id.register_password)
    EditText registerPassword;
    @BindView(R.id.register_verfication)
    EditText registerVerfication;
    @BindView(R.id.register_verfication_btn)
    TextView registerVerficationBtn;
    @BindView(R.id.register_btn)
    TextView registerBtn;
    @BindView(R.id.register_copyright_text)
    TextView mProtocolTextView;
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.bg_activity_view)
    ImageView mActivityBgView;

    /**
     * Each flag records whether its field holds text other than whitespace; setButtonChanged
     * requires all three.
     */
    private boolean hasPhoneInput = false;
    private boolean hasPasswordInput = false;
    private boolean hasCodeInput = false;
    /**
     * Seconds left before another code may be requested; setVerfication resets it to 60.
     */
    private int count = 60;
    /**
     * Set only by a successful code request. Registering is refused with a toast while it is
     * empty.
     */
    private String codeId;
    private Dialog mLoadingDialog;
    private UserBean mUserInfo;
    /**
     * mobile and password are captured when the user clicks; password is later copied into
     * mUserInfo.
     */
    private String mobile;
    private String password;

    /**
     * Started for a result, so the caller receives RESULT_OK once profile editing or mobile login
     * completes.
     */
    public static void launch(Activity from) {
        Intent intent = new Intent();
        intent.setClass(from, RegisterActivity.class);
        from.startActivityForResult(intent, REQUEST_CODE_REGISTER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {

        try {
            // If decoding the background image runs out of memory, the screen carries on without
            // it.
            mActivityBgView.setImageResource(R.mipmap.bg_login_new);
        }catch (OutOfMemoryError ignored) {

        }

        // extend the content under the status bar
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int statusHeight = ScreenUtils.getStatusBarHeight(this);
            // A negative top margin equal to the status bar height pulls the root view up behind
            // the bar. This replaces rootView's layout params with match-parent FrameLayout
            // params.
            params.setMargins(0, -statusHeight, 0, 0);
            rootView.setLayoutParams(params);
        }

        setBaseToolBar(toolbar, "注册");
        // The toolbar is made transparent so the background image shows through it.
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        setVerfication();

        registerPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is trimmed only for this check; the values sent on register use the raw
                // text.
                String keyword = registerPhone.getText().toString().trim();
                if (keyword.length() <= 0) {
                    hasPhoneInput = false;
                } else {
                    hasPhoneInput = true;
                }
                setButtonChanged();
            }
        });

        registerPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = registerPassword.getText().toString().trim();
                if (keyword.length() <= 0) {
                    hasPasswordInput = false;
                } else {
                    hasPasswordInput = true;
                }
                setButtonChanged();
            }
        });

        registerVerfication.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = registerVerfication.getText().toString().trim();
                if (keyword.length() <= 0) {
                    hasCodeInput = false;
                } else {
                    hasCodeInput = true;
                }
                setButtonChanged();
            }
        });

        // Opens WebViewActivity titled with app_license_name and the fixed key "yhxy".
        mProtocolTextView.setOnClickListener(v -> WebViewActivity.launchInfo(RegisterActivity.this, getResources().getString(R.string.app_license_name), "yhxy"));
    }

    /**
     * Runs after every edit in any of the three fields. When all three are filled it switches the
     * text color and sets the click listener, which also makes the button clickable; otherwise it
     * applies the grey color and sets clickable to false.
     */
    private void setButtonChanged() {
        if (hasPhoneInput && hasPasswordInput && hasCodeInput) {
            registerBtn.setTextColor(0xffea3a35);
            registerBtn.setOnClickListener(v -> {

                // The form can be complete before any code has been obtained, so codeId is checked
                // at click time.
                if (TextUtils.isEmpty(codeId)) {
                    ToastManager.toast(R.string.toast_error_verfycode);
                } else {
                    String phone = registerPhone.getEditableText().toString();
                    String psd = registerPassword.getEditableText().toString();
                    String code = registerVerfication.getEditableText().toString();
                    mobile = phone;
                    password = psd;
                    requestRegister(phone, psd, codeId, code);
                }
            });
        } else {
            registerBtn.setTextColor(0xffb3b3b3);
            registerBtn.setClickable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile edit finishes with RESULT_OK whatever its result code was. The mobile login
        // finishes only on RESULT_OK.
        if (requestCode == UserEditActivity.REQUEST_CODE_EDIT) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == LoginMobileActivity.REQUEST_CODE_LOGINMOBILE) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Accepts any non-empty text of at least 11 characters and stores it in mobile. A 10-character
     * entry shows the error toast; a 12-character entry passes.
     */
    private boolean checkMobile() {
        String mobileStr = registerPhone.getEditableText().toString();
        if (TextUtils.isEmpty(mobileStr)) {
            ToastManager.toast(R.string.toast_mobile_empty);
            return false;
        } else {
            if (mobileStr.length() < 11) {
                ToastManager.toast(R.string.toast_mobile_error);
                return false;
            } else {
                mobile = mobileStr;
                return true;
            }
        }
    }

    /**
     * Rejects only empty input; on success the text is kept in password.
     */
    private boolean checkPassword() {
        String pwd = registerPassword.getEditableText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastManager.toast(R.string.toast_password_empty);
            return false;
        } else {
            password = pwd;
        }
        return true;
    }

    /**
     * Resets the countdown to 60, restores the button text and reattaches the listener.
     * setOnClickListener also makes the button clickable again after the countdown disabled it.
     */
    private void setVerfication() {
        count = 60;
        registerVerficationBtn.setText("获取验证码");
        registerVerficationBtn.setOnClickListener(v -> {

            if (checkMobile()) {
                registerVerficationBtn.setText("重新获取 " + count + "S");
                registerVerficationBtn.setClickable(false);
                // The countdown starts before the code request returns, so a failed request still
                // locks the button for the full 60 seconds.
                mHandler.postDelayed(runnable, 1000);

                requestMobileEnd(mobile);
            }

        });
    }

    // counts down once per second until the code can be requested again
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the activity is finishing or the button has been unbound.
            // Trace: a click shows 60S, each tick decrements and shows 59S down to 1S, and the
            // 60th tick reaches 0 and calls setVerfication.
            if (!isFinishing()) {
                count--;
                if (count <= 0) {
                    setVerfication();
                } else {
                    if (registerVerficationBtn != null) {
                        registerVerficationBtn.setText("重新获取 " + count + "S");
                        registerVerficationBtn.setClickable(false);
                        mHandler.postDelayed(this, 1000);
                    }
                }
            }
        }
    };

    private void requestMobileEnd(String phone) {

        addSubScription(Http.getService().requestMobileEndFromReg(phone, "reg")
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<MobileEndBean>(this) {

                    @Override
                    protected void onError(ApiException ex) {
                        // Error code 36 opens the mobile login, whose RESULT_OK also finishes this
                        // screen; any other error shows the server message.
                        if (ex.code == 36) {
                            LoginMobileActivity.launch(RegisterActivity.this);
                            ToastManager.toast(RegisterActivity.this, "此手机号已注册，请直接登录");
                        } else {
                            ToastManager.toast(RegisterActivity.this, ex.message);
                        }
                    }

                    @Override
                    public void onNext(MobileEndBean bean) {
                        // This is the only place codeId is set; a new request replaces the
                        // previous id.
                        codeId = bean.codeid;
                        ToastManager.toast(RegisterActivity.this, R.string.toast_success_verfycode);
                    }
                }));

    }

    private void requestRegister(String phone, String psd, String codeid, String codenum) {
        // The dialog is created before the request and dismissed in both onError and onNext.
        mLoadingDialog = DialogHelper.createLoadingDialog(this, "", false);

        addSubScription(Http.getService().requestRegister(phone, psd, codeid, codenum)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<RegisterBean>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        mLoadingDialog.dismiss();
                        // Code 8 is handled like code 36 in requestMobileEnd: the mobile login
                        // opens and a toast is shown.
                        if (ex != null && ex.code == 8) {
                            LoginMobileActivity.launch(RegisterActivity.this);
                            ToastManager.toast(RegisterActivity.this, "此手机号已注册，请直接登录");
                        } else {
                            ToastManager.toast(RegisterActivity.this, ex.message);
                        }
                    }

                    @Override
                    public void onNext(RegisterBean bean) {
                        if (null != mLoadingDialog) {
                            mLoadingDialog.dismiss();
                        }
                        if (bean != null) {
                            // The token is stored before the profile screen opens. mUserInfo is
                            // reused if it already exists, and the password captured at click time
                            // goes with it to UserEditActivity, whose return finishes this screen.
                            SharedPreferencesUtil.setToken(bean.access_token);
                            if (mUserInfo == null) {
                                mUserInfo = new UserBean();
                            }
                            mUserInfo.uid = bean.uid;
                            mUserInfo.mobile = bean.mobile;
                            mUserInfo.passwd = password;
                            UserEditActivity.launchRegister(RegisterActivity.this, mUserInfo);
                            ToastManager.toast(RegisterActivity.this, R.string.toast_success_register);
                        }
                    }
                }));
    }

}

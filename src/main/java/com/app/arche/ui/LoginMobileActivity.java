/*
 * Runs a sign-in by phone number and SMS code, or, when started with a lid extra, binds a phone
 * number to a third-party login. configViews picks the mode, wires the text watchers and arms the
 * code button. Tapping that button validates the number in checkMobile, starts a 60-second
 * countdown driven by runnable, and asks the server for a code, keeping the returned codeId in a
 * field. Submit only responds once both inputs hold non-blank text, and it refuses to send until
 * codeId has arrived. A successful login or bind saves the token and user info, returns RESULT_OK
 * to the caller and finishes.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.db.UserInfo;
import com.app.arche.net.bean.LoginBean;
import com.app.arche.net.bean.MobileEndBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.StringUtils;
import com.brilator.BrilaTorApp.R;

public class LoginMobileActivity extends BaseActivity {
    /**
     * Intent extra key; a non-empty value switches the screen into bind mode.
     */
    public static final String KEY_LID = "lid";

    /**
     * Shared by all three launch helpers, so the caller's onActivityResult can recognise this
     * screen's result.
     */
    public static final int REQUEST_CODE_LOGINMOBILE = 3030;

    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.register_phone)
    EditText registerPhone;
    @BindView(R.id.register_verfication_btn)
    TextView registerVerficationBtn;
    @BindView(R.id.register_verfication)
    EditText registerVerfication;
    @BindView(R.id.register_btn)
    TextView registerBtn;

    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.bg_activity_view)
    ImageView mActivityBgView;
    @BindView(R.id.register_copyright_text)
    TextView mProtocolTextView;

    /**
     * Starts out as the phone extra, then checkMobile overwrites it with the last validated
     * number, which is what requestMobileEnd sends.
     */
    private String mobile;
    /**
     * Set only by a successful requestMobileEnd; submits are refused while it is empty, and it is
     * sent together with the typed code.
     */
    private String codeId;
    private String password;
    private String mLid;

    /**
     * Each flag records whether its field holds non-whitespace text; setButtonChanged needs both
     * true to enable submit.
     */
    private boolean hasPhoneInput = false;
    private boolean hasCodeInput = false;
    /**
     * Seconds left on the resend countdown; setVerfication resets it to 60 and runnable lowers it
     * by one per tick.
     */
    private int count = 60;

    private UserInfo mUserInfo;

    private Dialog mLoadingDialog;

    /**
     * Login mode with an empty form.
     */
    public static void launch(Activity act) {
        Intent it = new Intent();
        it.setClass(act, LoginMobileActivity.class);
        act.startActivityForResult(it, REQUEST_CODE_LOGINMOBILE);
    }

    /**
     * Login mode with the phone field prefilled from the "phone" extra that configViews reads.
     */
    public static void launchReg(Activity act, String phone) {
        Intent it = new Intent();
        it.setClass(act, LoginMobileActivity.class);
        it.putExtra("phone", phone);
        act.startActivityForResult(it, REQUEST_CODE_LOGINMOBILE);
    }

    /**
     * Bind mode; the lid is later sent along with the bind request.
     */
    public static void launch(Activity act, String lid) {
        Intent intent = new Intent();
        intent.putExtra(KEY_LID, lid);
        intent.setClass(act, LoginMobileActivity.class);
        act.startActivityForResult(intent, REQUEST_CODE_LOGINMOBILE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_mobile;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {

        // From KitKat on, the root view gets a negative top margin equal to the status bar height,
        // so the layout extends under the status bar; a 24 px bar gives a top margin of -24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);

            layoutParams.setMargins(0, -statusBarHeight, 0, 0);

            rootView.setLayoutParams(layoutParams);
        }

        mLid = getIntent().getStringExtra(KEY_LID);
        mobile = getIntent().getStringExtra("phone");

        try {
            mActivityBgView.setImageResource(R.mipmap.bg_login_new);
        } catch (OutOfMemoryError outOfMemoryError){
            // the background image is optional; keep going without it
        }

        // An absent or empty lid selects login mode: the toolbar menu opens registration and the
        // protocol text is hidden.
        if (TextUtils.isEmpty(mLid)) {
            setBaseToolBar(toolbar, "登录");
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            toolbarMenu.setVisibility(View.VISIBLE);
            toolbarMenu.setTextColor(this.getResources().getColor(R.color.color_white));
            toolbarMenu.setText("注册");
            toolbarMenu.setOnClickListener(view -> RegisterActivity.launch(LoginMobileActivity.this));

            mProtocolTextView.setVisibility(View.GONE);

            // A prefilled number puts the cursor after its last character, so an 11-digit number
            // gives selection 11.
            if (!TextUtils.isEmpty(mobile)) {
                registerPhone.setText(mobile);
                registerPhone.setSelection(mobile.length());
            }

        } else {
            // Bind mode hides the toolbar menu, relabels submit and shows the protocol text, which
            // opens the license page.
            setBaseToolBar(toolbar, "绑定手机号码");
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.transparent));
            toolbarMenu.setVisibility(View.GONE);
            registerBtn.setText("完成");

            mProtocolTextView.setVisibility(View.VISIBLE);

            mProtocolTextView.setOnClickListener(v -> {
                WebViewActivity.launchInfo(LoginMobileActivity.this, getResources().getString(R.string.app_license_name), "yhxy");
            });
        }
        // Arms the code button in its idle state before any typing happens.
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
                // The text is trimmed, so spaces alone count as empty; the submit handler still
                // sends the untrimmed text.
                String keyWord = registerPhone.getText().toString().trim();
                if (keyWord.length() <= 0) {
                    hasPhoneInput = false;
                } else {
                    hasPhoneInput = true;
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
                String keyWord = registerVerfication.getText().toString().trim();
                if (keyWord.length() <= 0) {
                    hasCodeInput = false;
                } else {
                    hasCodeInput = true;
                }
                setButtonChanged();
            }
        });
    }

    /**
     * Runs after every edit in either field. setOnClickListener also makes the view clickable, so
     * enabling restores clicks the else branch turned off; before the first enable the button has
     * no listener and taps do nothing.
     */
    private void setButtonChanged() {
        if (hasPhoneInput && hasCodeInput) {
            registerBtn.setTextColor(0xffea3a35);
            registerBtn.setOnClickListener(v -> {
                // When no code request has succeeded yet, a toast is shown instead of sending a
                // request.
                if (TextUtils.isEmpty(codeId)) {
                    ToastManager.toast(R.string.toast_error_verfycode);
                } else {
                    String mobile = registerPhone.getEditableText().toString();
                    String code = registerVerfication.getEditableText().toString();
                    // The mode is chosen again at tap time from mLid, matching the choice made in
                    // configViews.
                    if (StringUtils.isEmpty(mLid)) {
                        requestLoginMobile(mobile, code);
                    } else {
                        requestThirdLoginBindMobile(mobile, code);
                    }
                }
            });
        } else {
            registerBtn.setTextColor(0xffb3b3b3);
            registerBtn.setClickable(false);
        }
    }

    /**
     * Sends the number, lid, codeId and typed code. The loading dialog is dismissed on both the
     * error and the success path.
     */
    private void requestThirdLoginBindMobile(String mobile, String codeNum) {
        mLoadingDialog = DialogHelper.createLoadingDialog(LoginMobileActivity.this, "", false);
        addSubScription(Http.getService().requestThirdLoginBindMobile(mobile, mLid, codeId, codeNum)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<LoginBean>(LoginMobileActivity.this) {
                    @Override
                    protected void onError(ApiException e) {
                        mLoadingDialog.dismiss();
                        // Error code 38 gets a fixed message saying the number is already linked
                        // to another account; any other error shows the server's message.
                        if (e.code == 38) {
                            ToastManager.toast(LoginMobileActivity.this, "此手机号已关联另一个账号");
                        } else {
                            ToastManager.toast(LoginMobileActivity.this, e.message);
                        }
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        mLoadingDialog.dismiss();
                        // The token is saved first, then the bean is copied into mUserInfo
                        // (created when null) and saved; RESULT_OK tells the launcher the login
                        // went through.
                        SharedPreferencesUtil.setToken(bean.access_token);
                        ToastManager.toast(LoginMobileActivity.this, R.string.toast_success_login);
                        if (mUserInfo == null) {
                            mUserInfo = new UserInfo();
                        }
                        bean.transfor(mUserInfo);
                        mUserInfo.save();
                        Intent it = new Intent();
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    }
                }));
    }

    /**
     * Same success path as binding, but without the lid and without special error codes.
     */
    private void requestLoginMobile(String mobile, String codeNum) {
        mLoadingDialog = DialogHelper.createLoadingDialog(LoginMobileActivity.this, "", false);
        addSubScription(Http.getService().requestLoginMobile(mobile, codeId, codeNum)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<LoginBean>(LoginMobileActivity.this) {
                    @Override
                    protected void onError(ApiException e) {
                        mLoadingDialog.dismiss();
                        ToastManager.toast(LoginMobileActivity.this, e.message);
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        mLoadingDialog.dismiss();
                        SharedPreferencesUtil.setToken(bean.access_token);
                        ToastManager.toast(LoginMobileActivity.this, R.string.toast_success_login);
                        if (mUserInfo == null) {
                            mUserInfo = new UserInfo();
                        }
                        bean.transfor(mUserInfo);
                        mUserInfo.save();
                        Intent it = new Intent();
                        setResult(Activity.RESULT_OK, it);
                        finish();
                    }
                }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK coming back from registration is passed up, which closes this screen too.
        if (requestCode == RegisterActivity.REQUEST_CODE_REGISTER && resultCode == Activity.RESULT_OK) {
            Intent it = new Intent();
            setResult(Activity.RESULT_OK, it);
            finish();
        }
    }

    /**
     * Returns true only for a non-empty number that passes StringUtils.isPhoneNum, and each
     * failure shows its own toast. On success it also stores the number in the mobile field, which
     * the code button then sends, so it must run before requestMobileEnd.
     */
    private boolean checkMobile() {
        boolean b = false;
        String mobile = registerPhone.getEditableText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastManager.toast(R.string.toast_mobile_empty);
        } else if (!StringUtils.isPhoneNum(mobile)) {
            ToastManager.toast(R.string.toast_mobile_error);
        } else {
            this.mobile = mobile;
            b = true;
        }
        return b;
    }

    /**
     * Puts the button back in its idle state: count back to 60, the idle label, and a fresh
     * listener that also makes it clickable again after the countdown disabled it.
     */
    private void setVerfication() {
        count = 60;
        registerVerficationBtn.setText("获取验证码");
        registerVerficationBtn.setOnClickListener(view -> {
            // The countdown starts and the request goes out only after validation; the countdown
            // keeps running even if the code request fails.
            if (checkMobile()) {
                registerVerficationBtn.setText("重新获取 " + count + "S");
                registerVerficationBtn.setClickable(false);
                mHandler.postDelayed(runnable, 1000);
                requestMobileEnd(mobile);
            }
        });
    }

    /**
     * Ticks once a second through mHandler. A tap shows 60S, one second later count is 59 and 59S
     * shows, and after the sixtieth tick count hits 0 and setVerfication resets the button.
     * Rescheduling stops once the activity is finishing or the button reference is gone.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            count--;
            if (count <= 0) {
                setVerfication();
            } else {
                if (registerVerficationBtn != null) {
                    registerVerficationBtn.setText("重新获取 " + count + "S");
                    registerVerficationBtn.setClickable(false);
                    mHandler.postDelayed(runnable, 1000);
                }
            }
        }
    };

    /**
     * Asks the server to send a code; only the returned codeid is kept, replacing any earlier one.
     */
    private void requestMobileEnd(String mobile) {
        addSubScription(Http.getService().requestMobileEnd(mobile)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<MobileEndBean>(LoginMobileActivity.this) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(LoginMobileActivity.this, e.message);
                    }

                    @Override
                    public void onNext(MobileEndBean bean) {
                        codeId = bean.codeid;
                        ToastManager.toast(LoginMobileActivity.this, R.string.toast_success_verfycode);
                    }
                }));
    }

}

/*
 * Drives the first step of password recovery: it validates a phone number, requests a verification
 * code for it, counts down before another code can be asked for, and hands the number, code id and
 * typed code to ModifyPasswordActivity. configViews sets up the screen and calls setVerfication.
 * Two text watchers keep hasPhoneInput and hasCodeInput current, so setButtonChanged can arm or
 * disarm the next button. The countdown is a runnable reposted on mHandler once a second; it
 * shares count with setVerfication, which resets it to 60. checkMobile sets mobile and the success
 * callback of requestMobileEnd sets codeid, and the next button checks both. A result for
 * ModifyPasswordActivity.REQUEST_CODE_MODIFYP either closes the screen or restores the code
 * button.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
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
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.bean.MobileEndBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.StringUtils;
import com.brilator.BrilaTorApp.R;

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.forget_phone)
    EditText forgetPhone;
    @BindView(R.id.forget_verfication_btn)
    TextView forgetVerficationBtn;
    @BindView(R.id.forget_verfication)
    EditText forgetVerfication;
    @BindView(R.id.forget_btn)
    TextView forgetBtn;
    @BindView(R.id.rootView)
    View rootView;
    @BindView(R.id.bg_activity_view)
    ImageView mActivityBgView;
    Dialog loadingDialog;
    /**
     * Set by the text watchers from the trimmed field contents; both must be true before the next
     * button gets a click listener.
     */
    private boolean hasPhoneInput = false;
    private boolean hasCodeInput = false;
    /**
     * Seconds left in the resend countdown; setVerfication restores it to 60.
     */
    private int count = 60;
    /**
     * The last number that passed checkMobile and was sent for a code; the next button requires
     * the phone field to still equal it.
     */
    private String mobile;
    private String codeNum;
    /**
     * Id returned with a successfully requested code; it stays empty until the first success.
     */
    private String codeid;

    /**
     * Countdown tick: it decrements before showing, so the label set on click reads 60S and the
     * first tick reads 59S. When count reaches 0 the tick stops reposting and setVerfication
     * restores the label and listener, which gives 60 ticks, about one minute.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            count--;
            if (count <= 0) {
                setVerfication();
            } else {
                forgetVerficationBtn.setText("重新获取 " + count + "S");
                forgetVerficationBtn.setClickable(false);
                mHandler.postDelayed(runnable,1000);
            }
        }
    };

    public static void launch(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_forget;
    }

    @Override
    protected String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    protected void configViews() {

        // On KitKat and later the root is pulled up by the status bar height through a negative
        // top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int statusBarHeight1 = ScreenUtils.getStatusBarHeight(ForgetPasswordActivity.this);
            params.setMargins(0, -statusBarHeight1, 0, 0);
            rootView.setLayoutParams(params);
        }
        // An OutOfMemoryError while loading the background image is caught, so the screen opens
        // without that image instead of crashing.
        try {
            mActivityBgView.setImageResource(R.mipmap.bg_login_new);
        } catch (OutOfMemoryError e) {

        }
        setBaseToolBar(toolbar, "忘记密码");
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        // Installs the code button's first label and click listener; count already holds 60 at
        // this point.
        setVerfication();

        forgetPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so input of only whitespace counts as no input.
                String keyWord = forgetPhone.getText().toString().trim();   //获取输入框输入内容
                if (keyWord.length() <= 0) {            //无输入内容
                    hasPhoneInput = false;
                } else {
                    hasPhoneInput = true;
                }
                setButtonChanged();
            }
        });
        forgetVerfication.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyWord = forgetVerfication.getText().toString().trim();   //获取输入框输入内容
                if (keyWord.length() <= 0) {            //无输入内容
                    hasCodeInput = false;
                } else {
                    hasCodeInput = true;
                }
                setButtonChanged();
            }
        });


    }

    private void setVerfication() {
        count = 60;
        forgetVerficationBtn.setText("获取验证码");
        // Setting a click listener makes the view clickable again, which undoes the
        // setClickable(false) left by a countdown that has just ended.
        forgetVerficationBtn.setOnClickListener(view -> {
            //手机号校验通过后开始倒计时并请求验证码
            if (checkMobile()) {
                // The countdown starts before the request is sent, so it keeps running even if the
                // request fails.
                forgetVerficationBtn.setText("重新获取 " + count + "S");
                forgetVerficationBtn.setClickable(false);
               mHandler.postDelayed(runnable,1000);
                // Sends the number that checkMobile has just stored in the field.
                requestMobileEnd(mobile);
            }
        });
    }

    private void setButtonChanged(){
        // Runs on every text change in either field; while both fields have content, the listener
        // is attached again each time.
        if (hasPhoneInput && hasCodeInput ) {
            forgetBtn.setTextColor(0xffea3a35);
            forgetBtn.setOnClickListener(v -> {
                // A code must have been requested successfully first, for the number still in the
                // field. codeid is only set in requestMobileEnd's success callback.
                if (TextUtils.isEmpty(codeid)
                        || !forgetPhone.getEditableText().toString().equals(mobile)){
                    ToastManager.toast(R.string.toast_error_verfycode);
                }else {
                    // The code is passed untrimmed; the pending tick is removed so the countdown
                    // stops while the next screen is open.
                    String codeNum = forgetVerfication.getEditableText().toString();
                    mHandler.removeCallbacks(runnable);
                    ModifyPasswordActivity.launch(this,mobile,codeid,codeNum);
                }
            });
        }else {
            forgetBtn.setTextColor(0xffb3b3b3);
            forgetBtn.setClickable(false);
        }
    }

    private void requestMobileEnd(String mobile) {
        // Loading dialog with an empty message; both callbacks dismiss it.
        loadingDialog = DialogHelper.createLoadingDialog(ForgetPasswordActivity.this, "", false);
        addSubScription(Http.getService().requestMobileEnd(mobile)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<MobileEndBean>(ForgetPasswordActivity.this) {
                    @Override
                    protected void onError(ApiException e) {
                        loadingDialog.dismiss();
                        ToastManager.toast(ForgetPasswordActivity.this, e.message);
                    }

                    @Override
                    public void onNext(MobileEndBean bean) {
                        loadingDialog.dismiss();
                        // codeid is set only here, on success; a failed request leaves codeid as
                        // it was.
                        codeid = bean.codeid;
                        ToastManager.toast(ForgetPasswordActivity.this,R.string.toast_success_verfycode);
                    }
                }));
    }

    private void requestMobileCheck(final String mobile, String codeid, String codenum) {
        loadingDialog = DialogHelper.createLoadingDialog(ForgetPasswordActivity.this, "", false);
        addSubScription(Http.getService().requestMobileCheck(mobile, codeid, codenum)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(ForgetPasswordActivity.this) {
                    @Override
                    protected void onError(ApiException e) {
                        loadingDialog.dismiss();
                        ToastManager.toast(ForgetPasswordActivity.this, e.message);
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        loadingDialog.dismiss();
                        ModifyPasswordActivity.launch(ForgetPasswordActivity.this, mobile, codeid, codeNum);
                    }
                }));
    }


    /**
     * Returns true only for a non-empty number that StringUtils.isPhoneNum accepts, and only then
     * stores it in mobile. Otherwise a toast names the failed check and mobile keeps its previous
     * value.
     */
    private boolean checkMobile() {
        boolean isSuccess = false;
        String mobile = forgetPhone.getEditableText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastManager.toast(R.string.toast_mobile_empty);
        } else if (!StringUtils.isPhoneNum(mobile)) {
            ToastManager.toast(R.string.toast_mobile_error);
        } else {
            this.mobile = mobile;
            isSuccess = true;
        }
        return isSuccess;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the password change, RESULT_OK closes this screen. Any other result resets the code
        // button so a new code can be requested.
        if (requestCode == ModifyPasswordActivity.REQUEST_CODE_MODIFYP) {
            if (resultCode == RESULT_OK) {
                finish();
            } else {
                setVerfication();
            }
        }
    }
}

/*
 * Collects a new password from a single text field and submits it with the mobile number and the
 * two verification values the caller passed in. The static launch method puts those three strings
 * into intent extras, and configViews reads them back and installs a text watcher. The watcher
 * recolours the save button and attaches its click handler once the trimmed input is non-empty. A
 * click sends the request through the HTTP service. On success the screen shows a toast, returns
 * RESULT_OK to the caller and closes; an error only shows the server's message and leaves the
 * screen open.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.ToastManager;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

/**
 * 修改密码界面
 *
 */
public class ModifyPasswordActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult, so the caller can match the RESULT_OK that is
     * set after a successful change.
     */
    public static final int REQUEST_CODE_MODIFYP = 3005;
    /**
     * Read from the launching intent in configViews and sent unchanged with the request; each
     * stays null if its extra is absent.
     */
    private String mobile, codeid, codenum;
    /**
     * Captured from the field at click time rather than on each keystroke, so the request carries
     * exactly what the box held when tapped.
     */
    private String newPassword;
    /**
     * True when the trimmed field text is non-empty; it is recomputed after every edit.
     */
    private boolean hasInput = false;
    @BindView(R.id.bg_activity_view)
    ImageView mActivityBgView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.modify_password)
    EditText modifyPassword;
    @BindView(R.id.modify_btn)
    TextView modifyBtn;
    @BindView(R.id.rootView)
    View rootView;

    /**
     * The extra keys written here must match the ones read back in configViews.
     */
    public static void launch(Activity activity,String mobile, String codeid, String codenum) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyPasswordActivity.class);
        intent.putExtra("mobile",mobile);
        intent.putExtra("codeid",codeid);
        intent.putExtra("codenum",codenum);
        activity.startActivityForResult(intent, REQUEST_CODE_MODIFYP);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_modify;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {
        Intent intent = getIntent();
        if (intent!=null){
            mobile = intent.getStringExtra("mobile");
            codeid = intent.getStringExtra("codeid");
            codenum = intent.getStringExtra("codenum");
        }
        // If decoding the large background image runs out of memory, the error is caught and the
        // screen carries on without the background.
        try {
            mActivityBgView.setImageResource(R.mipmap.bg_login_new);
        }catch (OutOfMemoryError e){

        }
        // On KitKat and newer, a negative top margin equal to the status bar height shifts the
        // root view up; for example, a 24-pixel status bar gives a margin of -24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            lp.setMargins(0, -statusBarHeight, 0, 0);
            rootView.setLayoutParams(lp);
        }
        setBaseToolBar(toolbar, "设置新密码");
        // A transparent toolbar lets the background image show through behind the title.
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        modifyBtn.setText("保存");
        modifyPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means whitespace-only input such as "   " counts as no input and greys
                // the button.
                String keyWord = modifyPassword.getText().toString().trim();
                if (keyWord.length() <= 0) {
                    hasInput = false;
                } else {
                    hasInput = true;
                }
                setButtonChanged();
            }
        });
    }

    private  void  setButtonChanged(){
        if (hasInput) {
            modifyBtn.setTextColor(0xffea3a35);//有数据
            // While input exists, a fresh listener is set on every edit, and each one replaces the
            // previous listener.
            modifyBtn.setOnClickListener(v -> {
                // The untrimmed text is sent, so leading or trailing spaces become part of the
                // password.
                newPassword = modifyPassword.getEditableText().toString();
                requestMobileCheck();
            });
        }else{
            modifyBtn.setTextColor(0xffb3b3b3);//无数据
            modifyBtn.setClickable(false);
        }
    }

    private void requestMobileCheck() {
        // The request is built from the four stored fields, and its subscription is handed to
        // addSubScription.
        addSubScription(Http.getService().requestFindPassword(mobile,newPassword,codeid,codenum)
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(ModifyPasswordActivity.this, e.message);
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        ToastManager.toast(R.string.toast_success_modify_password);
                        // The result intent is empty, so the caller learns only that the change
                        // succeeded.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }));
    }
}

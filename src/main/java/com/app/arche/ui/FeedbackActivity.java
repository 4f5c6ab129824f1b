/*
 * Collects a feedback text and a contact entry, then posts them with the stored token and device
 * details through Http.getService().requestFeedback. configViews turns the toolbar menu text into
 * the submit control, which calls feedback(). feedback() rejects empty content before
 * requestUploadDynamic shows a loading dialog and registers the request with addSubScription. On
 * success the dialog is dismissed, RESULT_OK is set and the screen finishes; on failure the dialog
 * is dismissed and the error message is toasted, leaving the typed text in place for another try.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.app.arche.control.DialogHelper;
import com.app.arche.control.ToastManager;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.util.AppUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.brilator.BrilaTorApp.R;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.feedback_root)
    View rootView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTitle)
    TextView toolbarTitle;
    @BindView(R.id.toolbarMenu)
    TextView toolbarMenu;
    @BindView(R.id.feedback_edit_suggest)
    EditText feedbackSuggestEdit;
    @BindView(R.id.feedback_edit_phone)
    EditText feedbackPhoneEdit;
    /**
     * Lives only while a feedback request is in flight; both callbacks dismiss it and set it back
     * to null.
     */
    private Dialog loadingDialog;

    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void launch(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void configViews() {

        // On KitKat and later the root gets a negative top margin equal to the status bar height,
        // so the layout is pulled up by that amount; for example, a 24 px status bar gives a top
        // margin of -24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int statusBarHeight1 = ScreenUtils.getStatusBarHeight(FeedbackActivity.this);
            params.setMargins(0, -statusBarHeight1, 0, 0);
            rootView.setLayoutParams(params);
        }
        setBaseToolBar(toolbar, R.string.settings_feedback);

        // The toolbar menu text is made visible and acts as the submit button; each tap runs
        // feedback().
        toolbarMenu.setVisibility(View.VISIBLE);
        toolbarMenu.setText("提交");
        toolbarMenu.setOnClickListener(view -> feedback());
        // Multi-line text input with top gravity and wrapping instead of horizontal scrolling, so
        // long feedback grows downward from the first line.
        feedbackSuggestEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        feedbackSuggestEdit.setGravity(Gravity.TOP);
        feedbackSuggestEdit.setSingleLine(false);
        feedbackSuggestEdit.setHorizontallyScrolling(false);
    }

    private void feedback() {
        // Neither value is trimmed, so content of only spaces passes the emptiness check below;
        // the contact value is not checked at all and may be sent empty.
        String content = feedbackSuggestEdit.getEditableText().toString();
        String wechat = feedbackPhoneEdit.getEditableText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastManager.toast("请输入反馈内容");
        } else {
            requestUploadDynamic(content,wechat);
        }
    }

    private String getPhoneAttr() {
        String phoneModel = android.os.Build.MODEL;
        String phoneManufacturer = android.os.Build.MANUFACTURER;
        String androidVersion = Build.VERSION.RELEASE;
        String version = AppUtils.getVersionName();

        StringBuilder sb = new StringBuilder();
        String manufacturer = "手机厂商：" + phoneManufacturer + "\n";
        String model = "手机型号：" + phoneModel + "\n";
        String phoneVersion = "系统版本：Android " + androidVersion + "\n";
        String yuanVersion = "元音乐版本：" + version + "\n";
        sb.append(manufacturer);
        sb.append(model);
        sb.append(phoneVersion);
        sb.append(yuanVersion);
        return sb.toString();
    }

    private void requestUploadDynamic(String content, String wechat) {
        // The dialog is created before the request starts, so it already exists when either
        // callback runs.
        loadingDialog = DialogHelper.createLoadingDialog(FeedbackActivity.this, "正在上传", false);
        String phoneModel = android.os.Build.MODEL;
        String phoneManufacturer = android.os.Build.MANUFACTURER;
        String androidVersion = Build.VERSION.RELEASE;
        String yuanVersion = AppUtils.getVersionName();
        // Device details are read fresh on each submission; manufacturer and model go out as one
        // string joined by a single space, and the release number is prefixed with "Android ".
        String token = SharedPreferencesUtil.getToken();
        addSubScription(Http.getService().requestFeedback(token, content, wechat, phoneManufacturer + " " + phoneModel, "Android " + androidVersion, yuanVersion)
                .compose(new NetTransformer<>())
                .subscribe(new NetSubscriber<ObjectBean>(this) {
                    @Override
                    public void onNext(ObjectBean bean) {
                        // Success: dismiss and clear the dialog, toast, then set RESULT_OK with an
                        // empty intent before finish(), so a caller that started this screen for a
                        // result receives it.
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        ToastManager.toast("反馈建议已提交");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        // Failure keeps the activity open; the toast shows the message carried by
                        // the ApiException.
                        loadingDialog.dismiss();
                        loadingDialog = null;
                        ToastManager.toast(e.message);
                    }
                }));
    }
}

/*
 * Shows the dialog_loading layout as a centered dialog sized to its content, with cancelability
 * fixed by the constructor flag. The constructor needs a BaseActivity context and inflates the
 * layout. showDialog then sizes and centers the window before showing it.
 */
package com.app.arche.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.arche.ui.BaseActivity;
import com.brilator.BrilaTorApp.R;

public class LoadingDialog extends Dialog {

    private BaseActivity mActivity;

    public LoadingDialog(@NonNull Context context, boolean enableCancel) {
        super(context, R.style.LoadingDialog);
        // This cast throws ClassCastException for any context that is not a BaseActivity, so
        // callers must pass the activity itself.
        mActivity = (BaseActivity) context;
        // 创建对话框布局
        initView();
        setCancelable(enableCancel);
        setCanceledOnTouchOutside(enableCancel);
    }

    public void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_loading, null);
        setContentView(view);
    }

    // 显示对话
    public void showDialog() {
        if (mActivity != null) {
            // Window attributes are set before each show so the dialog wraps its content and sits
            // centered.
            windowDeploy();
            show();
        }
    }

    public void windowDeploy() {
        // 设置窗口的相关属性
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}

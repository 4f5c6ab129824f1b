package com.app.arche.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.arche.ui.BaseActivity;
import com.brilator.BrilaTorApp.R;

/**
 * A dialog that sits at the bottom of the screen, full width. Its content comes from getView(),
 * which runs when the dialog is first shown, after the subclass's constructor has set its fields.
 */
public abstract class BaseBottomDialog extends Dialog {
    protected BaseActivity mActivity;

    public BaseBottomDialog(@NonNull BaseActivity context) {
        super(context, R.style.BottomDialog);
        mActivity = context;
    }

    protected abstract ViewGroup getView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getView());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}

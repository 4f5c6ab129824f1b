/*
 * Wraps a CommentNormalDialog, forwarding show and dismiss to it, and exposes mRootView through
 * getRootView.
 */
package com.app.arche.util;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.app.arche.dialog.CommentNormalDialog;
import com.app.arche.ui.BaseActivity;

public class CommentSendUtils {
    /** 根布局 */
    public View mRootView;

    private BaseActivity mActivity;

    private CommentNormalDialog mCommentDialog;

    public CommentSendUtils(@NonNull BaseActivity activity, @NonNull ViewGroup parentView) {


    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * isShowKeyBoard goes straight to showDialog and controls whether the keyboard opens with the
     * dialog.
     */
    public void show(boolean isShowKeyBoard) {
        mCommentDialog.showDialog(isShowKeyBoard);
    }

    public void dismiss(){
        mCommentDialog.dismiss();
    }


}

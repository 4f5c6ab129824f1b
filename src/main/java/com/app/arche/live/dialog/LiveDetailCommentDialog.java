/*
 * Shows a bottom input dialog for writing a comment on the live room in mLid. The keyboard's send
 * action submits the text, provided the user is logged in, the room id is set and the text is not
 * empty. The field is then cleared and the dialog closed before the request is posted. The
 * caller's OnCommentSendListener receives the text only after the server accepts it, and errors
 * are shown as a toast.
 */
package com.app.arche.live.dialog;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.arche.control.ToastManager;
import com.app.arche.dialog.BaseBottomDialog;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.util.StringUtils;
import com.brilator.BrilaTorApp.R;

public class LiveDetailCommentDialog extends BaseBottomDialog {
    private String mLid;
    private EditText mEditText;
    private ImageView mEmojiBtn;
    private OnCommentSendListener mListener;

    public LiveDetailCommentDialog(@NonNull BaseActivity context, String lid, OnCommentSendListener listener) {
        super(context);
        mListener = listener;
        mLid = lid;
    }

    @Override
    protected ViewGroup getView() {
        // Finds the two views by id instead of binding them. mEmojiBtn is looked up here but given
        // no listener in this class.
        View view = View.inflate(mActivity, R.layout.item_comment_dialog, null);
        mEditText = (EditText) view.findViewById(R.id.comment_write_edit);
        mEmojiBtn = (ImageView) view.findViewById(R.id.comment_write_btn);

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action submits. Returning false leaves the event unconsumed
                // for other actions and for the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    requestAddComment(v.getText().toString());
                }
                return false;
            }
        });

        return (ViewGroup) view;
    }

    /**
     * The guards run in order: login, room id, then empty text. When login fails, the typed text
     * is kept and the login screen opens.
     */
    private void requestAddComment(final String content) {
        if (!isLogin()) {
            return;
        }

        if (StringUtils.isEmpty(mLid)) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }

        // The input is cleared and the dialog dismissed before the response arrives, so a failed
        // post shows only the error toast.
        mEditText.setText(null);
        dismiss();

        // Posts with the fixed type argument "4" and null as the last argument.
        mActivity.addSubScription(Http.getService().requestAddComment(SharedPreferencesUtil.getToken(), mLid, "4", content, null)
                .compose(new NetTransformer<ObjectBean>())
                .subscribe(new NetSubscriber<ObjectBean>(mActivity) {
                    @Override
                    protected void onError(ApiException e) {
                        ToastManager.toast(e.message);
                    }

                    @Override
                    public void onNext(ObjectBean bean) {
                        // The listener receives the original content captured at submit time, not
                        // the now-cleared field.
                        if (mListener != null) {
                            mListener.onCommentSended(content);
                        }
                    }
                }));
    }


    /**
     * 是否登录
     */
    private boolean isLogin() {
        // Unlike the gift dialog, this registers no login callback, so the user must submit again
        // after logging in.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getToken())) {
            LoginActivity.launch(mActivity);
            return false;
        }
        return true;
    }


    /**
     * Called only after the server accepts a comment.
     */
    public interface OnCommentSendListener {
        void onCommentSended(String content);
    }
}

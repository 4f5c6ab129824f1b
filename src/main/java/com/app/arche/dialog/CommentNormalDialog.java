/*
 * A bottom-anchored comment dialog that posts the text typed into an emoji-capable edit field as a
 * comment on a record. Text can be sent from the keyboard's send action or from the emoji helper's
 * send callback. Both paths trim the text and reject empty input with a toast. When no token is
 * stored, they put a login callback on the host activity and open the login screen, so the post
 * runs after login. requestAddComment subscribes through the activity and, on success, dismisses
 * the dialog and passes the posted text to the listener. showDialog sets the popup mode and the
 * window layout before calling show.
 */
package com.app.arche.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.arche.control.OnLoginCallbackListener;
import com.app.arche.control.ToastManager;
import com.app.arche.net.base.ObjectBean;
import com.app.arche.net.exception.ApiException;
import com.app.arche.net.http.Http;
import com.app.arche.net.subscriber.NetSubscriber;
import com.app.arche.net.transformer.NetTransformer;
import com.app.arche.ui.BaseActivity;
import com.app.arche.ui.DynamicDetailActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.VideoDetailActivity;
import com.app.arche.util.AppUtils;
import com.app.arche.util.ScreenUtils;
import com.app.arche.util.SharedPreferencesUtil;
import com.app.arche.widget.statusbar.StatusBarCompat;
import com.ixlefen.keyboard.Actions.EmojIconActions;
import com.ixlefen.keyboard.Helper.EmojiconEditText;
import com.brilator.BrilaTorApp.R;

public class CommentNormalDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	EmojIconActions emojIcon;
	EmojiconEditText mEditText;
	private ImageView mEmojiView;

	/**
	 * Sent as comment_id with every post, including posts replayed after login.
	 */
	String mCommentId;
	// 是否显示在全屏界面
	private boolean isFullScreen;
	BaseActivity mActivity;
	private String recordId;
	private String moduleId;
	private OnCommentSendListener mListener;
	/**
	 * When non-empty, replaces the edit hint with a reply prompt naming this user.
	 */
	private String mRepeatUserName;

	/**
	 * Passes a null reply name, so the layout's default hint is kept.
	 */
	public CommentNormalDialog(@NonNull BaseActivity activity,
	                           String recordId, String moduleId, String comment_id, OnCommentSendListener listener) {
		this(activity, recordId, moduleId, comment_id, null, listener);
	}

	public CommentNormalDialog(@NonNull BaseActivity activity,
	                           String recordId, String moduleId, String comment_id, String repeatUserName,
	                           OnCommentSendListener listener) {
		super(activity, R.style.CommentDialog);
		mListener = listener;
		this.recordId = recordId;
		this.moduleId = moduleId;
		mCommentId = comment_id;
		mRepeatUserName = repeatUserName;
		// Only these two host activities count as full screen, and the flag is handed to
		// EmojIconActions in initView.
		if (activity instanceof DynamicDetailActivity
				|| activity instanceof VideoDetailActivity) {
			isFullScreen = true;
		} else {
			isFullScreen = false;
		}
		this.mActivity = activity;

		// requestWindowFeature has to run before setContentView, which initView calls, or Android
		// rejects the feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置Content前设定
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Runs after the field assignments because it reads mActivity and mRepeatUserName.
		initView();

		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		// Cancelling, including a touch outside, ends in dismiss, so this listener hides the
		// keyboard and clears the text on every close.
		this.setOnDismissListener(this);

	}

	public void initView() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_comment_dialog, null);
		mEditText = (EmojiconEditText) view.findViewById(R.id.comment_write_edit);
		mEmojiView = (ImageView) view.findViewById(R.id.comment_write_btn);
		if (!TextUtils.isEmpty(mRepeatUserName)) {
			mEditText.setHint("回复 " + mRepeatUserName + ":");
		}
		// The event is consumed only for empty input; after starting a send or a login, the
		// handler returns false.
		mEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				final String commentStr = mEditText.getEditableText().toString().trim();
				if (TextUtils.isEmpty(commentStr)) {
					ToastManager.toast(R.string.toast_empty_comment);
					return true;
				} else {
					String mToken = SharedPreferencesUtil.getToken();
					if (TextUtils.isEmpty(mToken)) {
						// The login status is ignored; the callback just replays the post with the
						// text captured at the time of sending.
						OnLoginCallbackListener listener = status -> requestAddComment(commentStr, mCommentId);
						mActivity.mListener = listener;
						LoginActivity.launchNormal(mActivity, LoginActivity.STATUS_ADD_COMMENT);
					} else {
						requestAddComment(commentStr, mCommentId);
					}
				}
			}
			return false;
		});


		emojIcon = new EmojIconActions(mActivity, view, isFullScreen, mEditText, mEmojiView);
		emojIcon.ShowEmojIcon();
		emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {

			@Override
			public void onKeyboardOpen() {
			}

			@Override
			public void onKeyboardClose() {
			}

			@Override
			public void onKeySend() {
				// Unlike the editor-action path, this path closes the soft keyboard and the emoji
				// panel before posting, both immediately and after login.
				final String commentStr = mEditText.getEditableText().toString().trim();
				if (TextUtils.isEmpty(commentStr)) {
					ToastManager.toast(R.string.toast_empty_comment);
				} else {
					String mToken = SharedPreferencesUtil.getToken();
					if (TextUtils.isEmpty(mToken)) {
						OnLoginCallbackListener listener = status -> {
							AppUtils.closeSoftInput(mActivity, mEditText);
							emojIcon.closeEmojIcon();
							requestAddComment(commentStr, mCommentId);
						};
						mActivity.mListener = listener;
						LoginActivity.launchNormal(mActivity, LoginActivity.STATUS_ADD_COMMENT);
					} else {
						AppUtils.closeSoftInput(mActivity, mEditText);
						emojIcon.closeEmojIcon();
						requestAddComment(commentStr, mCommentId);
					}
				}
			}
		});


		this.setContentView(view);
	}

	/**
	 * The token is read again here, so a token stored by a login that happened in between is used.
	 * On error, only a toast appears and the dialog keeps its text for a retry. On success,
	 * dismiss clears the text through onDismiss before the listener is told.
	 */
	final void requestAddComment(final String content, final String comment_id) {
		String mToken = SharedPreferencesUtil.getToken();
		mActivity.addSubScription(Http.getService().requestAddComment(mToken, recordId, moduleId, content, comment_id)
				.compose(new NetTransformer<>()).subscribe(new NetSubscriber<ObjectBean>(mActivity) {
					@Override
					protected void onError(ApiException e) {
						ToastManager.toast(e.message);
					}

					@Override
					public void onNext(ObjectBean bean) {
						dismiss();
						if (mListener != null) {
							mListener.onCommentSended(content);
						}
					}
				}));
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		AppUtils.closeSoftInput(mActivity);
		mEditText.setText(null);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		AppUtils.closeSoftInput(mActivity);
		mEditText.setText(null);
	}

	/**
	 * popup is passed straight to the emoji helper; windowDeploy must run before show so the
	 * layout applies on first display.
	 */
	public void showDialog(boolean popup) {
		emojIcon.setPopupAttr(popup);
		windowDeploy();
		this.show();
	}

	/**
	 * 设置窗口显示
	 */
	public void windowDeploy() {
		Window window = this.getWindow();
		int width = ScreenUtils.getScreenWidth();
		StatusBarCompat.getStatusBarHeight(mActivity);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Full screen width with wrap-content height, pinned to the bottom of the screen.
		wl.width = width;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		wl.gravity = Gravity.BOTTOM; // 设置重力

		window.setAttributes(wl);
		// Zero turns off window animations. ADJUST_RESIZE with STATE_VISIBLE lifts the dialog
		// above the keyboard and opens the keyboard on show.
		window.setWindowAnimations(0);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * Receives the trimmed text only after the server call succeeds.
	 */
	public interface OnCommentSendListener {
		void onCommentSended(String commentStr);
	}
}

/*
 * A bottom-sheet fragment that shows the comment layout with an emoji helper and keeps the soft
 * keyboard open while it is visible. A global layout watcher measures the gap between the root
 * height and the bottom of the visible frame. When that gap drops from positive to zero or less,
 * the keyboard has closed, so the watcher removes itself and dismisses the sheet. Both show
 * overloads dismiss an already-added instance first. The edit field and emoji button are public,
 * and onKeySend does nothing here.
 */
package com.app.arche.dialog;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.arche.util.CommentSendUtils;
import com.ixlefen.keyboard.Actions.EmojIconActions;
import com.ixlefen.keyboard.Helper.EmojiconEditText;
import com.brilator.BrilaTorApp.R;

/**
 * 写评论
 */
public class CommentSendDialog extends BottomSheetDialogFragment {
	private View mRootView;
	public EmojiconEditText mEditText;
	private CommentSendUtils mSendUtils;
	public ImageView mEmojiView;
	EmojIconActions emojIcon;
	/**
	 * Keyboard gap from the previous layout pass. Starting at 0 keeps the sheet from closing
	 * before the keyboard has ever appeared; for example, gaps of 0, then 700, then 0 trigger
	 * dismiss on the third pass.
	 */
	private int preDiff;
	private Rect rect = new Rect();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// ALWAYS_VISIBLE forces the keyboard open when the sheet appears, which the layout watcher
		// relies on.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().setCancelable(true);

		mRootView = View.inflate(getActivity(), R.layout.item_comment_dialog, null);
		mRootView.setOnClickListener(view -> {
			// consume click event
		});
		mEditText = (EmojiconEditText) mRootView.findViewById(R.id.comment_write_edit);
		mEmojiView = (ImageView) mRootView.findViewById(R.id.comment_write_btn);
		emojIcon = new EmojIconActions(getActivity(), mRootView, true, mEditText, mEmojiView);
		emojIcon.ShowEmojIcon();
		emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
			@Override
			public void onKeyboardOpen() {
				Log.e("Keyboard", "open");
			}

			@Override
			public void onKeyboardClose() {
				Log.e("Keyboard", "close");
			}

			@Override
			public void onKeySend() {
			}
		});
		emojIcon.setUseSystemEmoji(true);
		preDiff = 0;
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//获取当前页面的显示范围
				mRootView.getRootView().getWindowVisibleDisplayFrame(rect);
				int diff = (mRootView.getRootView().getHeight() - rect.bottom);
				if (preDiff > 0 && diff <= 0) {
					// The listener removes itself first so that later layout passes during
					// teardown do not call dismiss again.
					mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					dismiss();
				}
				preDiff = diff;
			}
		});
		return mRootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (getDialog() != null) {
			// Switches the window to keep the keyboard hidden so it does not stay up after the
			// sheet closes.
			getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		}
		super.onDismiss(dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Focus is requested on every resume so keyboard input goes to the comment field.
		mEditText.requestFocus();
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Dismissing an instance that is already added keeps the same fragment from being added
		// twice.
		if (isAdded()) {
			dismiss();
		}
		return super.show(transaction, tag);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (isAdded()) {
			dismiss();
		}
		super.show(manager, tag);
	}
}

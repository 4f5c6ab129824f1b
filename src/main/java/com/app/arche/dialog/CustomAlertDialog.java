/*
 * A centered alert dialog, 280dp wide, with an optional title, message, text input and up to two
 * buttons. Each part is hidden when its string is empty. The constructors differ in listener type:
 * one takes a View.OnClickListener, one an UploadHelper.OnDialogClickListener, and one takes an
 * input hint and always shows the input. The positive button hands the entered text to a View
 * listener through the button's tag. Every button that completes its action dismisses the dialog.
 */
package com.app.arche.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.arche.control.ToastManager;
import com.app.arche.download.UploadHelper;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

public class CustomAlertDialog extends Dialog {
	public CustomAlertDialog(Context context, String titleStr, String msgtStr, String posStr, String negStr, boolean isEdit,
	                         View.OnClickListener listener) {
		super(context, R.style.LoadingDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView(context, titleStr, msgtStr, posStr, negStr, isEdit, listener, null);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public CustomAlertDialog(Context context, String titleStr, String msgtStr, String posStr, String negStr, boolean isEdit,
	                         final UploadHelper.OnDialogClickListener listener) {
		super(context, R.style.LoadingDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView(context, titleStr, msgtStr, posStr, negStr, isEdit, null, listener);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public CustomAlertDialog(Context context, String titleStr, String msgtStr, String posStr, String negStr, String eidtHint,
	                         View.OnClickListener listener) {
		super(context, R.style.LoadingDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must be assigned before initView, which reads it for the hint and the empty-input check.
		// The other constructors leave it null, so empty input is accepted there.
		this.eidtHint = eidtHint;
		initView(context, titleStr, msgtStr, posStr, negStr, true, listener, null);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Only the hint constructor sets this, and a non-empty value makes empty input block the
	 * positive button.
	 */
	public String eidtHint;

	public void initView(Context context, String titleStr, String msgtStr, String posStr,
	                     String negStr, boolean isEdit, final View.OnClickListener listener, final UploadHelper.OnDialogClickListener dialogListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_alertdialog, null);
		TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
		TextView txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		final EditText txtEdit = (EditText) view.findViewById(R.id.txt_edit);
		Button btnPos = (Button) view.findViewById(R.id.btn_pos);
		Button btnNeg = (Button) view.findViewById(R.id.btn_neg);
		View imgLine = view.findViewById(R.id.img_line);
		if (!TextUtils.isEmpty(titleStr)) {
			txtTitle.setText(titleStr);
		} else {
			txtTitle.setVisibility(View.GONE);
			// Without a title, the message is enlarged to 16dip and, if present, centered
			// horizontally.
			txtMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
		if (TextUtils.isEmpty(msgtStr)) {
			txtMsg.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(titleStr)) {
				txtMsg.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			txtMsg.setText(msgtStr);
		}
		if (isEdit) {
			txtEdit.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(eidtHint)) {
				txtEdit.setHint(eidtHint);
			}
		} else {
			txtEdit.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(posStr)) {
			btnPos.setVisibility(View.GONE);
		} else {
			btnPos.setText(posStr);
			// A View listener takes priority over the dialog listener. In edit mode with a hint,
			// empty input shows a toast and the dialog stays open. Otherwise the text is stored as
			// the button's tag for the listener to read with getTag. The dialog listener gets no
			// text.
			btnPos.setOnClickListener(v -> {
				if (listener != null) {
					if (isEdit) {
						String editstr = txtEdit.getEditableText().toString();
						if (TextUtils.isEmpty(editstr) && !TextUtils.isEmpty(eidtHint)) {
							ToastManager.toast(context, "请输入下架理由");
							return;
						}
						v.setTag(editstr);
					}
					listener.onClick(v);
				} else if (dialogListener != null) {
					dialogListener.onPosition();
				}
				dismiss();
			});
		}
		if (TextUtils.isEmpty(negStr)) {
			btnNeg.setVisibility(View.GONE);
			// The divider is hidden together with the negative button so no stray line remains.
			imgLine.setVisibility(View.GONE);
		} else {
			btnNeg.setText(negStr);
			// Only the dialog listener is told about a negative click; a View listener is never
			// called here.
			btnNeg.setOnClickListener(v -> {
				if (dialogListener != null) {
					dialogListener.onNevgetion();
				}
				dismiss();
			});
		}
		this.setContentView(view);
	}

	public void showDialog() {
		// 280dp is converted to pixels because the window width is set in pixels.
		int width = ScreenUtils.dpToPxInt(280);
		windowDeploy(width);
		super.show();
	}

	/**
	 * 设置窗口显示
	 */
	public void windowDeploy(int width) {
		// Layout changes are applied to the window attributes before showDialog calls show.
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = width;// 设置宽
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		wl.gravity = Gravity.CENTER; // 设置重力

		window.setAttributes(wl);

	}
}

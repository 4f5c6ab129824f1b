package com.app.arche.download;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brilator.BrilaTorApp.R;

/**
 * A question with a cancel and a confirm button; either closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onCancel();

        void onConfirm();
    }

    private final OnButtonClickListener mListener;

    public ConfirmDialog(Context context, String title, String msg, String cancelText, String confirmText,
                         OnButtonClickListener listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        TextView titleView = (TextView) findViewById(R.id.confirm_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.confirm_msg)).setText(msg);
        TextView cancelView = (TextView) findViewById(R.id.confirm_cancel);
        cancelView.setText(cancelText);
        cancelView.setOnClickListener(this);
        TextView confirmView = (TextView) findViewById(R.id.confirm_ok);
        confirmView.setText(confirmText);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            if (v.getId() == R.id.confirm_ok) {
                mListener.onConfirm();
            } else {
                mListener.onCancel();
            }
        }
    }
}

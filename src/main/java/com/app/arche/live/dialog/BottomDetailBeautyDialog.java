/*
 * Shows a bottom dialog with four beauty-setting buttons that act as a single-choice group. The
 * listener gets the index, 0 to 3, of the newly chosen button. Inflating the layout binds the
 * fields and marks the first button selected. A tap on a button clears all four, selects the
 * tapped one and reports it, and the close icon dismisses the dialog.
 */
package com.app.arche.live.dialog;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.dialog.BaseBottomDialog;
import com.app.arche.ui.BaseActivity;
import com.app.arche.view.StateButton;
import com.brilator.BrilaTorApp.R;

/**
 * 底部弹出框--直播间--美颜配置
 */

public class BottomDetailBeautyDialog extends BaseBottomDialog {
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.btn1)
    StateButton mBtn1;
    @BindView(R.id.btn2)
    StateButton mBtn2;
    @BindView(R.id.btn3)
    StateButton mBtn3;
    @BindView(R.id.btn4)
    StateButton mBtn4;
    /**
     * This listener is called on every selection change and is never checked for null.
     */
    BaseOnItemSelectedListener mListener;

    public BottomDetailBeautyDialog(@NonNull BaseActivity context,
                                    BaseOnItemSelectedListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected ViewGroup getView() {
        View view = View.inflate(getContext(), R.layout.dialog_live_detail_beauty, null);
        ButterKnife.bind(this, view);
        // The first button starts selected, so index 0 is the default; the listener is not told
        // about this initial state.
        mBtn1.setSelected(true);
        return (ViewGroup) view;
    }

    @OnClick({R.id.close, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.btn1:
                select(view, 0);
                break;
            case R.id.btn2:
                select(view, 1);
                break;
            case R.id.btn3:
                select(view, 2);
                break;
            case R.id.btn4:
                select(view, 3);
                break;
        }
    }

    private void select(View view, int position) {
        // Tapping the button that is already selected does nothing, so the listener hears only
        // real changes; for example, tapping btn3 twice reports position 2 once.
        if (!view.isSelected()) {
            mBtn1.setSelected(false);
            mBtn2.setSelected(false);
            mBtn3.setSelected(false);
            mBtn4.setSelected(false);
            view.setSelected(true);
            // No item data is passed, so the listener gets only the tapped view and its position.
            mListener.onSelected(view, position, null);
        }
    }
}

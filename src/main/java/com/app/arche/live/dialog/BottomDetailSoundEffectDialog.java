/*
 * Shows a bottom dialog with five mutually exclusive effect buttons and a seek bar. Both the
 * button choice and the seek bar changes go straight to listeners supplied by the caller. The
 * first button is marked selected when the view is built, without notifying the listener.
 */
package com.app.arche.live.dialog;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.arche.adapter.BaseOnItemSelectedListener;
import com.app.arche.dialog.BaseBottomDialog;
import com.app.arche.ui.BaseActivity;
import com.app.arche.view.StateButton;
import com.brilator.BrilaTorApp.R;

public class BottomDetailSoundEffectDialog extends BaseBottomDialog {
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
    @BindView(R.id.btn5)
    StateButton mBtn5;
    @BindView(R.id.seekbar)
    SeekBar mSeekbar;

    /**
     * Attached to the seek bar in getView, so every change reaches the caller directly.
     */
    SeekBar.OnSeekBarChangeListener mSeekListner;
    BaseOnItemSelectedListener mListener;

    public BottomDetailSoundEffectDialog(@NonNull BaseActivity context, BaseOnItemSelectedListener listener, SeekBar.OnSeekBarChangeListener seekbarListener) {
        super(context);
        mListener = listener;
        mSeekListner = seekbarListener;
    }

    @Override
    protected ViewGroup getView() {
        View view = View.inflate(getContext(), R.layout.dialog_live_detail_sound_effect, null);

        ButterKnife.bind(this, view);

        // The starting selection is shown only on screen. The caller's listener is not told about
        // it.
        mBtn1.setSelected(true);
        mSeekbar.setOnSeekBarChangeListener(mSeekListner);

        return (ViewGroup) view;
    }

    @OnClick({R.id.close, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.btn1:
            case R.id.btn2:
            case R.id.btn3:
            case R.id.btn4:
            case R.id.btn5:
                select(view);
                break;
        }
    }

    /**
     * Tapping the already selected button does nothing. Otherwise all five are cleared and only
     * the tapped one is selected.
     */
    private void select(View view) {
        if (view.isSelected())
            return;

        mBtn1.setSelected(false);
        mBtn2.setSelected(false);
        mBtn3.setSelected(false);
        mBtn4.setSelected(false);
        mBtn5.setSelected(false);

        view.setSelected(true);

        // The reported position is the button's index among its parent's children, so it follows
        // layout order. No item data is passed.
        mListener.onSelected(view, ((ViewGroup) view.getParent()).indexOfChild(view), null);
    }
}

package com.ixlefen.keyboard.Actions;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brilator.BrilaTorApp.R;
import com.ixlefen.keyboard.Helper.EmojiconEditText;
import com.ixlefen.keyboard.emoji.Cars;
import com.ixlefen.keyboard.emoji.Electr;
import com.ixlefen.keyboard.emoji.Emojicon;
import com.ixlefen.keyboard.emoji.Food;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel of an input box. The emoji button switches between the soft keyboard and a panel
 * below the box (a grid of the Food, Cars and Electr emoji and a send key); a tapped emoji is
 * inserted at the cursor. The listener hears the keyboard open and close and the send key.
 */
public class EmojIconActions {
    private final Context mContext;
    private final View mRootView;
    private final EmojiconEditText mEditText;
    private final ImageView mEmojiButton;
    private PopupWindow mPopup;
    private KeyboardListener mKeyboardListener;
    private boolean mOpenPanelFirst;
    private boolean mKeyboardOpen;
    private int mKeyboardHeight;
    private int mRootPaddingBottom;

    /**
     * isFullScreen: whether the box lies in a full-screen window; the keyboard is found from the
     * visible display frame, which works for both kinds of window.
     */
    public EmojIconActions(Context context, View rootView, boolean isFullScreen,
                           EmojiconEditText editText, ImageView emojiButton) {
        mContext = context;
        mRootView = rootView;
        mEditText = editText;
        mEmojiButton = emojiButton;
    }

    /** Wires the emoji button and the keyboard watch. */
    public void ShowEmojIcon() {
        mEmojiButton.setOnClickListener(v -> {
            if (mPopup != null && mPopup.isShowing()) {
                closeEmojIcon();
                mEditText.requestFocus();
                inputManager().showSoftInput(mEditText, 0);
            } else {
                showPanel();
            }
        });
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboard);
        mRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mOpenPanelFirst) {
                    mRootView.post(EmojIconActions.this::showPanel);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                closeEmojIcon();
            }
        });
    }

    /** true: the emoji panel opens as soon as the box is shown, instead of the keyboard. */
    public void setPopupAttr(boolean openPanelFirst) {
        mOpenPanelFirst = openPanelFirst;
    }

    /** The emoji here are always text drawn by the system font; there is no other kind. */
    public void setUseSystemEmoji(boolean useSystemEmoji) {
    }

    public void setKeyboardListener(KeyboardListener listener) {
        mKeyboardListener = listener;
    }

    public void closeEmojIcon() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    private void showPanel() {
        if (mRootView.getWindowToken() == null || (mPopup != null && mPopup.isShowing())) {
            return;
        }
        if (mPopup == null) {
            mPopup = createPopup();
        }
        inputManager().hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        int height = mKeyboardHeight > 0 ? mKeyboardHeight
                : mContext.getResources().getDimensionPixelSize(R.dimen.emojicon_panel_height);
        mPopup.setHeight(height);
        // The box's window grows by the panel's height, so the panel lies under the box.
        mRootPaddingBottom = mRootView.getPaddingBottom();
        mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop(),
                mRootView.getPaddingRight(), mRootPaddingBottom + height);
        mPopup.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    private PopupWindow createPopup() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.emoj_icon_actions, null);
        List<String> emoji = new ArrayList<>();
        for (Emojicon[] data : new Emojicon[][]{Food.DATA, Cars.DATA, Electr.DATA}) {
            for (Emojicon e : data) {
                emoji.add(e.getEmoji());
            }
        }
        GridView grid = (GridView) view.findViewById(R.id.emojicon_grid);
        grid.setAdapter(new ArrayAdapter<>(mContext, R.layout.emoj_icon_actions_item, emoji));
        grid.setOnItemClickListener((parent, v, position, id) -> {
            int start = Math.max(mEditText.getSelectionStart(), 0);
            int end = Math.max(mEditText.getSelectionEnd(), 0);
            mEditText.getEditableText().replace(Math.min(start, end), Math.max(start, end), emoji.get(position));
        });
        view.findViewById(R.id.emojicon_send).setOnClickListener(v -> {
            if (mKeyboardListener != null) {
                mKeyboardListener.onKeySend();
            }
        });
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 0, false);
        popup.setOnDismissListener(() -> mRootView.setPadding(mRootView.getPaddingLeft(),
                mRootView.getPaddingTop(), mRootView.getPaddingRight(), mRootPaddingBottom));
        return popup;
    }

    /** The keyboard counts as open when it hides more than a quarter of the screen. */
    private void checkKeyboard() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        int hidden = screenHeight - r.bottom;
        boolean open = hidden > screenHeight / 4;
        if (open == mKeyboardOpen) {
            return;
        }
        mKeyboardOpen = open;
        if (open) {
            mKeyboardHeight = hidden;
            closeEmojIcon();
        }
        if (mKeyboardListener != null) {
            if (open) {
                mKeyboardListener.onKeyboardOpen();
            } else {
                mKeyboardListener.onKeyboardClose();
            }
        }
    }

    private InputMethodManager inputManager() {
        return (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();

        void onKeySend();
    }
}

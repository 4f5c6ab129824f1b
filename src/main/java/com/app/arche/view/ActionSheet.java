/*
 * A dialog anchored to the bottom of the screen that lists menu entries from a list of objects in
 * a vertical RecyclerView. Each element is rendered by one of the item factories registered on the
 * adapter. Head and item clicks from two of those factories pass through an internal listener.
 * That listener decides whether the sheet closes and then forwards the click to the caller's
 * listener. addMenuItem appends to the list and hands it back to the adapter. show() resets the
 * window to wrap its content at the bottom and refreshes the adapter before showing.
 */
package com.app.arche.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.arche.control.DialogHelper;
import com.app.arche.factory.MenuHeadFactory;
import com.app.arche.factory.MenuItemFactory;
import com.app.arche.factory.MenuMusicFactory;
import com.app.arche.model.PhotoInfo;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

/**
 * ActionSheet
 */
public class ActionSheet extends Dialog {
    private AssemblyRecyclerAdapter mAdapter;
    private DialogHelper.OnItemClickListener mListener;
    /**
     * Sits between the menu factories and the caller's listener: it applies the dismissal rules
     * first and only then forwards each callback to mListener, which may be null.
     */
    private DialogHelper.OnItemClickListener sheetListener = new DialogHelper.OnItemClickListener() {
        @Override
        public void onHeadClick(Object object, int position) {
            // The sheet stays open on a head click only when the clicked object is a PhotoInfo and
            // the first list element is the Integer 0 or 2. A PhotoInfo click reads element 0, so
            // the list must not be empty at that point.
            boolean notDismiss = false;
            if (object instanceof PhotoInfo) {
                if (mArrays.get(0) instanceof Integer) {
                    int type = (int) mArrays.get(0);
                    if (type == 0 || type == 2) {
                        notDismiss = true;
                    }
                }
            }
            // Dismissal happens before forwarding, so the caller's callback runs with the sheet
            // already closing.
            if (!notDismiss) {
                dismiss();
            }

            if (mListener != null) {
                mListener.onHeadClick(object, position);
            }
        }

        @Override
        public void onItemClick(View view, int position, int action) {
            // Actions 1 and 2 leave the sheet open; any other action closes it. For example,
            // action 3 dismisses first and then reaches mListener.
            switch (action) {
                case 1:
                case 2:
                    break;
                default:
                    dismiss();
                    break;
            }

            if (mListener != null) {
                mListener.onItemClick(view, position, action);
            }
        }

        // onEnter never dismisses; it is only passed on.
        @Override
        public void onEnter() {
            if (mListener != null) {
                mListener.onEnter();
            }
        }
    };
    /**
     * The adapter's data; null is allowed until addMenuItem creates a list.
     */
    private List<Object> mArrays;
    private RecyclerView recyclerView;
    private TextView closeBtn;

    public ActionSheet(Context context, List<Object> array, DialogHelper.OnItemClickListener listener) {
        this(context, array, R.string.button_close, listener);
    }

    /**
     * mArrays and mListener are assigned before initView, because initView builds the adapter from
     * mArrays.
     */
    public ActionSheet(Context context, List<Object> array, int btnStrResId, DialogHelper.OnItemClickListener listener) {
        super(context, R.style.LoadingDialogStyle);
        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);

        this.mArrays = array;
        this.mListener = listener;

        initView(context, btnStrResId);
        // A touch outside the sheet dismisses it without reaching any listener.
        setCanceledOnTouchOutside(true);
    }

    private void initView(Context context, int btnStrResId) {
        View view = View.inflate(context, R.layout.menu_list_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.menu_recyclerView);
        closeBtn = (TextView) view.findViewById(R.id.close_text);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        closeBtn.setText(btnStrResId);
        closeBtn.setOnClickListener(v -> {
            dismiss();
        });

        //adapter
        mAdapter = new AssemblyRecyclerAdapter(mArrays);
        // MenuMusicFactory is given the dialog and null rather than sheetListener, so the
        // dismissal rules above only cover the other two factories.
        mAdapter.addItemFactory(new MenuMusicFactory(this, null));
        mAdapter.addItemFactory(new MenuItemFactory(sheetListener));
        mAdapter.addItemFactory(new MenuHeadFactory(sheetListener));
        recyclerView.setAdapter(mAdapter);

        this.setContentView(view);
    }

    /**
     * 添加 menu item
     *
     * @param item 菜单文本
     */
    public ActionSheet addMenuItem(String item) {
        // A null list from the constructor is replaced on the first add, and setDataList then
        // gives the adapter the new list.
        if (mArrays == null) {
            mArrays = new ArrayList<Object>();
        }
        mArrays.add(item);
        mAdapter.setDataList(mArrays);

        return this;
    }

    /**
     * toggle dialog
     */
    public void toggle() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    /**
     * hide Button
     */
    public void hideButton(boolean hide) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the sheet.
        if (hide) {
            closeBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Height and gravity are reapplied on every show. The adapter is then notified so that
        // changes to the list since the last show appear.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        mAdapter.notifyDataSetChanged();
        super.show();
    }
}

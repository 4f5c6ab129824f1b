/*
 * Shows a caller-supplied list of menu entries in a full-height dialog, using a vertical
 * RecyclerView with a close text button below it. The list object goes straight into an
 * AssemblyRecyclerAdapter, whose item factories render the entries. Item and head taps pass
 * through an internal listener that dismisses the sheet before forwarding to the caller's
 * listener. Entries can be appended after construction, and each show() refreshes the adapter so
 * those changes appear.
 */
package com.app.arche.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.arche.control.DialogHelper;
import com.app.arche.factory.MenuHeadFactory;
import com.app.arche.factory.MenuItemFactory;
import com.app.arche.factory.MenuMusicFactory;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.assemblyadapter.AssemblyRecyclerAdapter;

public class FullActionSheet extends Dialog {

    private RecyclerView recyclerView;
    /**
     * This is the same list instance the caller passed in and the adapter reads, so appends
     * through addMenuItem also change the caller's list.
     */
    private List<Object> mArrays;
    private DialogHelper.OnItemClickListener mListener;
    private AssemblyRecyclerAdapter mAdapter;
    private TextView closeBtn;

    /**
     * Wraps the caller's listener so every head or item tap closes the sheet first; the caller's
     * listener may be null, in which case taps only dismiss. onEnter is not forwarded.
     */
    private DialogHelper.OnItemClickListener sheetListener = new DialogHelper.OnItemClickListener() {
        @Override
        public void onHeadClick(Object object, int position) {
            dismiss();
            if (mListener != null) {
                mListener.onHeadClick(object, position);
            }
        }

        @Override
        public void onItemClick(View view, int position, int status) {
            dismiss();
            if (mListener != null) {
                mListener.onItemClick(view, position, status);
            }
        }

        @Override
        public void onEnter() {

        }
    };


    public FullActionSheet(Context context, List<Object> array, DialogHelper.OnItemClickListener listener) {
        this(context, array, R.string.button_close, listener);
    }

    public FullActionSheet(Context context, List<Object> array, int resCancel, DialogHelper.OnItemClickListener listener) {
        super(context, R.style.FullScreenDialog);
        // This centre gravity holds only until show(), which switches the window to bottom gravity
        // and full height.
        getWindow().setGravity(Gravity.CENTER);
        mArrays = array;
        mListener = listener;
        initView(context, resCancel);
        setCanceledOnTouchOutside(true);
    }

    private void initView(Context context, int resCancel) {
        View rootView = View.inflate(context, R.layout.full_menu_list_layout, null);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.menu_recyclerView);
        closeBtn = (TextView)rootView.findViewById(R.id.close_text);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        closeBtn.setText(resCancel);
        closeBtn.setOnClickListener(view -> {
            dismiss();
        });
        mAdapter = new AssemblyRecyclerAdapter(mArrays);
        mAdapter.addItemFactory(new MenuMusicFactory(this, null));
        mAdapter.addItemFactory(new MenuItemFactory(sheetListener));
        mAdapter.addItemFactory(new MenuHeadFactory(sheetListener));
        recyclerView.setAdapter(mAdapter);
        setContentView(rootView);
    }

    /**
     * Appends one text entry, creating a new list if none was given, and passes the list back to
     * the adapter; returns this so calls can be chained.
     */
    public FullActionSheet addMenuItem(String text) {
        if (mArrays == null) {
            mArrays = new ArrayList<>();
        }
        mArrays.add(text);
        mAdapter.setDataList(mArrays);
        return this;
    }

    public void toggle() {
        if (isShowing()) {
            dismiss();
        } else {
            show();
        }
    }


    public void hideButton(boolean isHide) {
        if (isHide) {
            closeBtn.setVisibility(View.GONE);
        } else {
            closeBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        // Refreshes the rows before showing, so entries changed while the sheet was hidden are
        // drawn.
        mAdapter.notifyDataSetChanged();
        super.show();
    }
}

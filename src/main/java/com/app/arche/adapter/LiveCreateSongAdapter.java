/*
 * Lets the user edit a list of strings in a RecyclerView, one EditText row per entry, and writes
 * each edit straight back into the list passed to the constructor. The holder tracks which row has
 * focus, so only that row's text changes are stored. The cancel button removes its entry and
 * rebinds every row. isAllInput and getInputList check the same list afterwards; the first tests
 * for emptiness, the second also rejects entries made only of whitespace.
 */
package com.app.arche.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.ui.IWantLiveActivity;
import com.brilator.BrilaTorApp.R;

import java.util.ArrayList;
import java.util.List;

public class LiveCreateSongAdapter extends BaseRvAdapter {

    private IWantLiveActivity mActivity;
    /**
     * This is the same list object the caller passed in; addItem, edits and removals all change it
     * in place.
     */
    private final List<String> list;

    public LiveCreateSongAdapter(IWantLiveActivity activity, List<String> list) {
        mActivity = activity;
        this.list = list;
    }

    public void addItem() {
        if (list == null) return;
        // A new row starts as an empty string, so isAllInput returns false until text is typed
        // into it.
        list.add("");
        notifyDataSetChanged();
    }

    public int getTotal() {
        return list != null ? list.size() : 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.live_crete_song_item, parent, false);
        return new LiveCreateViewHolder(v);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LiveCreateViewHolder) holder).bindItem(position);
    }

    @Override
    protected int getItemCountNum() {
        return list != null ? list.size() : 0;
    }

    public boolean isAllInput() {
        if (list == null) return false;
        for (int i = 0; i < list.size(); i++) {
            String text = list.get(i);
            // TextUtils.isEmpty treats null and "" as empty but lets a string of spaces pass.
            if (TextUtils.isEmpty(text)) return false;
        }
        return true;
    }

    public List<String> getInputList() throws Exception {
        List<String> newList = new ArrayList<>();
        if (list == null) return newList;
        for (int i = 0; i < list.size(); i++) {
            String text = list.get(i);
            // Stricter than isAllInput: an entry such as "  " throws here, and the returned list
            // holds the untrimmed text.
            if (text == null || TextUtils.isEmpty(text.trim())) throw new Exception();
            newList.add(text);
        }
        return newList;
    }

    class LiveCreateViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.live_create_item_offset)
        TextView liveCreateItemOffset;
        @BindView(R.id.live_create_item_edit)
        EditText liveCreateItemEdit;
        @BindView(R.id.live_create_item_cancel)
        ImageView liveCreateItemCancel;
        @BindView(R.id.live_create_item_group)
        LinearLayout liveCreateItemGroup;

        private String mText;
        /**
         * Position of this row while its EditText has focus, or -1 otherwise; it guards the
         * watcher so only the focused row writes to the list.
         */
        private int currentPos = -1;
        private TextWatcher mWatcher;

        public LiveCreateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindItem(final int position) {
            // Row numbering shown to the user is 1-based.
            liveCreateItemOffset.setText(String.valueOf(position + 1));
            mText = list.get(position);
            // The old watcher is detached before setText. Otherwise filling a recycled row would
            // fire it and could write this text into the position the row was bound to before.
            if (mWatcher != null) liveCreateItemEdit.removeTextChangedListener(mWatcher);
            liveCreateItemEdit.setText(mText);
            // Recomputed because a recycled view may still hold focus when it is bound to a new
            // position.
            currentPos = liveCreateItemEdit.hasFocus() ? position : -1;
            // The remove button shows only when there are four or more entries; removing one of 4
            // leaves 3, and the full rebind then hides every button.
            if (list.size() > 3) {
                liveCreateItemCancel.setVisibility(View.VISIBLE);
            } else {
                liveCreateItemCancel.setVisibility(View.GONE);
            }

            liveCreateItemEdit.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {//获得焦点后记录正在操作的元素
                    currentPos = position;
                } else {
                    currentPos = -1;
                }
            });
            mWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (currentPos == position) {
                        String editStr = editable.toString();
                        list.set(position, editStr);
                    }
                }
            };
            liveCreateItemEdit.addTextChangedListener(mWatcher);
            // The position is captured at bind time; notifyDataSetChanged rebinds every row, so
            // later clicks use the updated positions.
            liveCreateItemCancel.setOnClickListener(view -> {
                list.remove(position);
                notifyDataSetChanged();
            });
        }
    }
}

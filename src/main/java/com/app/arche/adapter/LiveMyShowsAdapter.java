/*
 * Lists strings in a RecyclerView as numbered rows, each showing its 1-based index and its text.
 * The list arrives through setData, which replaces the reference and redraws everything; until
 * then the item count is zero.
 */
package com.app.arche.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brilator.BrilaTorApp.R;

import java.util.List;

public class LiveMyShowsAdapter extends BaseRvAdapter {

    private Context mContext;
    private List<String> list;

    public LiveMyShowsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list object, so later changes to that list appear only after another
     * notify.
     */
    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_live_myshowitem, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bindItem(position);
    }

    @Override
    protected int getItemCountNum() {
        return list != null ? list.size() : 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textItemNum)
        TextView mTextItemNum;
        @BindView(R.id.textMusicName)
        TextView mTextMusicName;

        private View mItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mItemView = itemView;
        }

        public void bindItem(int position) {

            String s = list.get(position);
            // position + 1 is computed before the string concatenation, so position 0 shows "1",
            // not "01".
            mTextItemNum.setText(position + 1 + "");
            mTextMusicName.setText(s);
        }
    }
}

/*
 * Shows a list of search strings, one row each, with a delete image and a row click that both
 * report back to SearchHotActivity. The item count, view creation and binding are supplied through
 * the BaseRvAdapter hooks. The list is held by reference, so changes the activity makes to it show
 * once the adapter is notified.
 */
package com.app.arche.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.ui.SearchHotActivity;
import com.brilator.BrilaTorApp.R;

import java.util.List;

public class SearchHotAdapter extends BaseRvAdapter {

    private SearchHotActivity mActivity;
    private final List<String> list;

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_search_history, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder ItemViewHolder = (ItemViewHolder) holder;
        ItemViewHolder.bindItem(position);
    }

    @Override
    protected int getItemCountNum() {
        // A null list gives zero rows rather than failing.
        return list != null ? list.size() : 0;
    }

    public SearchHotAdapter(SearchHotActivity activity, List<String> list) {
        mActivity = activity;
        this.list = list;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.search_hisoty_text)
        TextView searchHisotyText;
        @BindView(R.id.search_hisoty_image)
        ImageView searchHisotyImage;
        private View mItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mItemView = itemView;
        }

        /**
         * The position is captured when the row is bound; the row click checks it again against
         * the current list size, so a list shortened since binding does not throw there.
         */
        public void bindItem(int position) {
            searchHisotyText.setText(list.get(position));
            searchHisotyImage.setOnClickListener((v) -> {
                mActivity.deleteSearchHostoryItem(list.get(position));
            });
            mItemView.setOnClickListener((v) -> {
                if (position < list.size()) {
                    mActivity.onSearchKeywordClick(list.get(position));
                }
            });

        }
    }

}

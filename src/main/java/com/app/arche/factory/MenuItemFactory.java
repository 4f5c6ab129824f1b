/*
 * Renders ActionSheet rows from either MenuItemInfo or String data and routes taps to a
 * DialogHelper.OnItemClickListener. onSetData sets the text and left icon and fixes the status for
 * that row. It then installs a click listener that reports the bound position and that status.
 */
package com.app.arche.factory;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.arche.control.DialogHelper;
import com.app.arche.model.MenuItemInfo;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * A text row of an ActionSheet: a MenuItemInfo (label, icon, status) or a plain String. A tap
 * reports the row's index in the list and its status (-1 for a String).
 */
public class MenuItemFactory extends AssemblyRecyclerItemFactory<MenuItemFactory.MenuItem> {
    private final DialogHelper.OnItemClickListener mListener;

    public MenuItemFactory(DialogHelper.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isTarget(Object o) {
        return o instanceof MenuItemInfo || o instanceof String;
    }

    @Override
    public MenuItem createAssemblyItem(ViewGroup parent) {
        return new MenuItem(R.layout.menu_list_item, parent);
    }

    public class MenuItem extends AssemblyRecyclerItem<Object> {
        TextView mTextView;
        Context mContext;

        public MenuItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            mTextView = (TextView) getItemView().findViewById(R.id.menu_item_text);
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
        }

        @Override
        protected void onSetData(final int position, Object data) {
            final int status;
            if (data instanceof MenuItemInfo) {
                MenuItemInfo info = (MenuItemInfo) data;
                mTextView.setText(info.getString(mContext));
                mTextView.setCompoundDrawablesWithIntrinsicBounds(info.getDrawableLeftResId(), 0, 0, 0);
                status = info.mStatus;
            } else {
                // No other data type reaches this branch, because isTarget accepts only these two.
                mTextView.setText((String) data);
                // Icons are cleared for String rows because a recycled view may still carry the
                // icon of a MenuItemInfo row.
                mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                status = -1;
            }
            // position and status are captured when binding, so the listener reports the values of
            // the row as bound, not as it may have moved later.
            getItemView().setOnClickListener(v -> {
                // With no listener given to the factory, taps are ignored.
                if (mListener != null) {
                    mListener.onItemClick(v, position, status);
                }
            });
        }
    }
}

/*
 * Adapter item factory for a placeholder row that shows an empty message, a failure with retry, or
 * a loading state. The adapter picks this factory for any Integer item, and the Integer's value
 * chooses the state. Height, message and retry listener come from the constructor and colours come
 * from setStyle. All of them are read when a row's views are configured.
 */
package com.app.arche.factory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.view.EmptyLayoutView;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class EmptyViewFactory extends AssemblyRecyclerItemFactory<EmptyViewFactory.EmptyViewItem> {
    public int bgColor;
    public int mHeight;
    public String mEmptyMessage;
    /**
     * Last state written by any row; it is shared by all rows of this factory.
     */
    public int mState;
    public EmptyLayoutView.OnReTryListener mRetryListener;
    public int textColor;

    public class EmptyViewItem extends AssemblyRecyclerItem<Integer> {
        Context mContext;
        @BindView(R.id.emptyLayout)
        EmptyLayoutView mEmptyView;
        View rootView;

        public EmptyViewItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            this.rootView = getItemView();
            ButterKnife.bind(this, this.rootView);
        }

        @Override
        protected void onConfigViews(Context context) {
            this.mContext = context;
            // Zero means no colour was set through setStyle, so the layout's own colour stays. A
            // colour value of exactly zero therefore cannot be applied.
            if (EmptyViewFactory.this.bgColor != 0) {
                this.mEmptyView.setBackgroundColor(EmptyViewFactory.this.bgColor);
            }
            if (EmptyViewFactory.this.textColor != 0) {
                this.mEmptyView.setTextColor(EmptyViewFactory.this.textColor);
            }
            // The height is the fixed pixel value given to the constructor.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, EmptyViewFactory.this.mHeight);
            this.mEmptyView.setLayoutParams(layoutParams);
            this.mEmptyView.setOnReTryListener(EmptyViewFactory.this.mRetryListener);
        }

        @Override
        protected void onSetData(int i, Integer isEmpty) {
            // A value of 0 shows mEmptyMessage, 1 shows the failure layout with a null argument,
            // and 2 shows loading. For example, an item of 3 matches no branch and leaves the view
            // as last drawn, though mState still becomes 3.
            EmptyViewFactory.this.mState = isEmpty.intValue();
            if (EmptyViewFactory.this.mState == 0) {
                this.mEmptyView.emptyLayout(EmptyViewFactory.this.mEmptyMessage);
            } else if (EmptyViewFactory.this.mState == 1) {
                this.mEmptyView.failedLayout(null);
            } else if (EmptyViewFactory.this.mState == 2) {
                this.mEmptyView.loadinglayout();
            }
        }
    }

    public EmptyViewFactory(int height, String emptyMessage, EmptyLayoutView.OnReTryListener reTryListener) {
        this.mRetryListener = reTryListener;
        this.mEmptyMessage = emptyMessage;
        this.mHeight = height;
    }

    /**
     * Returns this so it can be chained after the constructor. Call it before rows are configured,
     * since the colours are only read in onConfigViews.
     */
    public EmptyViewFactory setStyle(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        return this;
    }

    @Override
    public boolean isTarget(Object itemObject) {
        return itemObject instanceof Integer;
    }

    @Override
    public EmptyViewItem createAssemblyItem(ViewGroup parent) {
        return new EmptyViewItem(R.layout.empty_include_layout, parent);
    }
}

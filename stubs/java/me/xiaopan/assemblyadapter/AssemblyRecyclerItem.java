// Replacement of the assemblyadapter library (me.xiaopan.assemblyadapter), written for this app's calls.
package me.xiaopan.assemblyadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of an {@link AssemblyRecyclerAdapter}. The adapter calls onFindViews and then
 * onConfigViews once when the row is created, and onSetData each time it is bound.
 */
public abstract class AssemblyRecyclerItem<DATA> extends RecyclerView.ViewHolder {
    private DATA data;

    public AssemblyRecyclerItem(int itemLayoutId, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
    }

    public AssemblyRecyclerItem(View itemView) {
        super(itemView);
    }

    protected abstract void onFindViews();

    protected abstract void onConfigViews(Context context);

    protected abstract void onSetData(int position, DATA data);

    public View getItemView() {
        return itemView;
    }

    public DATA getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    void setData(int position, Object data) {
        this.data = (DATA) data;
        onSetData(position, this.data);
    }
}

// Replacement of the assemblyadapter library (me.xiaopan.assemblyadapter), written for this app's calls.
package me.xiaopan.assemblyadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of mixed data: each item is shown by the first added factory
 * whose isTarget accepts it. The list given is kept as is (callers change it and then notify).
 */
public class AssemblyRecyclerAdapter extends RecyclerView.Adapter<AssemblyRecyclerItem> {
    private final List<AssemblyRecyclerItemFactory> factories = new ArrayList<>();
    private List dataList;

    public AssemblyRecyclerAdapter(List dataList) {
        this.dataList = dataList;
    }

    public void addItemFactory(AssemblyRecyclerItemFactory factory) {
        factory.setAdapter(this);
        factories.add(factory);
    }

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void remove(Object data) {
        if (dataList != null && dataList.remove(data)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /** The view type is the index of the first factory that claims the item. */
    @Override
    public int getItemViewType(int position) {
        Object data = dataList.get(position);
        for (int i = 0; i < factories.size(); i++) {
            if (factories.get(i).isTarget(data)) {
                return i;
            }
        }
        throw new IllegalStateException("No item factory for position " + position + ": "
                + (data == null ? "null" : data.getClass().getName()));
    }

    @Override
    public AssemblyRecyclerItem onCreateViewHolder(ViewGroup parent, int viewType) {
        AssemblyRecyclerItem item = factories.get(viewType).createAssemblyItem(parent);
        item.onFindViews();
        item.onConfigViews(parent.getContext());
        return item;
    }

    @Override
    public void onBindViewHolder(AssemblyRecyclerItem item, int position) {
        item.setData(position, dataList.get(position));
    }
}

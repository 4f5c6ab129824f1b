// Replacement of the assemblyadapter library (me.xiaopan.assemblyadapter), written for this app's calls.
package me.xiaopan.assemblyadapter;

import android.view.ViewGroup;

/** Makes the rows for the data items it claims through isTarget. */
public abstract class AssemblyRecyclerItemFactory<ITEM extends AssemblyRecyclerItem> {
    private AssemblyRecyclerAdapter adapter;

    public abstract boolean isTarget(Object data);

    public abstract ITEM createAssemblyItem(ViewGroup parent);

    /** The adapter this factory was added to. */
    public AssemblyRecyclerAdapter getAdapter() {
        return adapter;
    }

    void setAdapter(AssemblyRecyclerAdapter adapter) {
        this.adapter = adapter;
    }
}

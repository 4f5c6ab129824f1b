// Replacement of the assemblyadapter library (me.xiaopan.assemblyadapter), written for this app's calls.
package me.xiaopan.assemblyadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Makes the page views for the data items it claims through isTarget. */
public abstract class AssemblyPagerItemFactory<DATA> {
    public abstract boolean isTarget(Object data);

    public abstract View createView(Context context, ViewGroup container, int position, DATA data);
}

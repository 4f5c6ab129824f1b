/*
 * Measures how far a RecyclerView has scrolled past its first content item, skipping the extra
 * header and footer rows that XRecyclerView's WrapAdapter adds. It returns 0 when there is no
 * adapter or no content, the offset in pixels when the first content view is laid out, and
 * Integer.MAX_VALUE when it is not.
 */
package com.app.arche.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.arche.widget.xRv.XRecyclerView;

public class ViewUtils {
    public static int getRecyclerViewFirstViewScrollY(RecyclerView scrollView){
        int height = 0;

        RecyclerView.Adapter adapter = scrollView.getAdapter();
        if (adapter != null && adapter.getItemCount() != 0){
            // XRecyclerView wraps the adapter with a header (and a footer when loading more is enabled)
            boolean itemCount;
            // The item count includes the wrapper rows, so content exists only above them; e.g.
            // with loading more enabled, a count of 3 means one real item, while 2 means header
            // and footer only.
            if (scrollView instanceof XRecyclerView && adapter instanceof XRecyclerView.WrapAdapter){
                XRecyclerView xRecyclerView = (XRecyclerView) scrollView;
                if (xRecyclerView.getLoadingMoreEnabled()){
                    itemCount = adapter.getItemCount() > 2;
                }else {
                    itemCount = adapter.getItemCount() > 1;
                }
            }else {
                itemCount = adapter.getItemCount() > 0;
            }
            if (itemCount){
                // Position 1 skips the XRecyclerView header at 0; the choice depends only on the
                // view type, not on the adapter type.
                View firstView = (scrollView).getLayoutManager().findViewByPosition(scrollView instanceof XRecyclerView?1:0);
                if (firstView != null){
                    // E.g. a first view whose top is -120 with a top padding of 16 gives 136.
                    height = -firstView.getTop() + scrollView.getPaddingTop();
                }else {
                    // findViewByPosition returns null when that item is not currently laid out,
                    // which is reported as the largest possible scroll.
                    height = Integer.MAX_VALUE;
                }
            }else {
                height = 0;
            }
        }
        return height;
    }
}

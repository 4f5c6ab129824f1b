/*
 * Binds the fragment's seven view fields. The constructor first runs the base binding, then looks
 * up each view by id in the inflated layout and casts it to the field's type. unbind releases the
 * base binding and then sets every field back to null.
 */
package com.app.arche.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.brilator.BrilaTorApp.R;

import org.apmem.tools.layouts.FlowLayout;

public class SearchHotFragment_ViewBinding<T extends SearchHotFragment> extends BaseFragment_ViewBinding<T> {
    @UiThread
    public SearchHotFragment_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is missing or the view has a different type, and
        // the quoted field name appears in that error message.
        target.searchHotText = Utils.findRequiredViewAsType(source, R.id.search_hot_text, "field 'searchHotText'", TextView.class);
        target.searchHotFlowlayout = Utils.findRequiredViewAsType(source, R.id.search_hot_flowlayout, "field 'searchHotFlowlayout'", FlowLayout.class);
        target.searchHotGroup = Utils.findRequiredViewAsType(source, R.id.search_hot_group, "field 'searchHotGroup'", LinearLayout.class);
        target.searchHistoryText = Utils.findRequiredViewAsType(source, R.id.search_history_text, "field 'searchHistoryText'", TextView.class);
        target.searchHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_history_recyclerView, "field 'searchHistoryRecyclerView'", RecyclerView.class);
        target.searchHistoryBtn = Utils.findRequiredViewAsType(source, R.id.search_history_btn, "field 'searchHistoryBtn'", TextView.class);
        target.searchHistoryGroup = Utils.findRequiredViewAsType(source, R.id.search_history_group, "field 'searchHistoryGroup'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before super.unbind(), and the fields are cleared
        // through that local afterward.
        T target = this.target;

        super.unbind();

        target.searchHotText = null;
        target.searchHotFlowlayout = null;
        target.searchHotGroup = null;
        target.searchHistoryText = null;
        target.searchHistoryRecyclerView = null;
        target.searchHistoryBtn = null;
        target.searchHistoryGroup = null;
    }
}

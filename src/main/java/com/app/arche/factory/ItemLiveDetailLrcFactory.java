/*
 * Renders lyric rows as plain, centred white text lines in a RecyclerView built by the assembly
 * adapter. The factory claims any LrcRow item and builds a TextView in code, with no layout
 * inflation. Its item writes each row's content into that view, so the item view itself is the
 * only view it uses.
 */
package com.app.arche.factory;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.arche.util.ScreenUtils;
import com.app.arche.widget.lrc.LrcRow;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

public class ItemLiveDetailLrcFactory extends AssemblyRecyclerItemFactory<ItemLiveDetailLrcFactory.LiveDetailLrcItem> {


    @Override
    public boolean isTarget(Object data) {
        return data instanceof LrcRow;
    }

    @Override
    public LiveDetailLrcItem createAssemblyItem(ViewGroup parent) {
        TextView tv = new TextView(parent.getContext());
        // MATCH_PARENT width lets the centred text span the full list width, and the height wraps
        // to the text.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(lp);
        // Two dp are converted to pixels once and used as padding on all four sides.
        int dp2 = ScreenUtils.dpToPxInt(2.0F);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp2, dp2, dp2, dp2);
        return new LiveDetailLrcItem(tv);
    }


    public class LiveDetailLrcItem extends AssemblyRecyclerItem<LrcRow> {

        public LiveDetailLrcItem(View itemView) {
            super(itemView);
        }

        @Override
        protected void onFindViews() {
        }

        @Override
        protected void onConfigViews(Context context) {

        }

        @Override
        protected void onSetData(int position, LrcRow lrcRow) {
            // Logs the row's time string under the tag "sss" before showing its content; the cast
            // works because this factory builds the item around a TextView.
            Log.d("sss",lrcRow.getTimeStr());
            ((TextView) getItemView()).setText(lrcRow.getContent());
        }
    }
}

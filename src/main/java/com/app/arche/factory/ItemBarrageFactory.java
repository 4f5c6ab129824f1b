/*
 * Builds one barrage line as a single spanned text. onSetData picks the sender's name, colours the
 * name with a span, then appends the comment after the span so the comment keeps the TextView's
 * own colour.
 */
package com.app.arche.factory;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.arche.net.bean.CommentBean;
import com.brilator.BrilaTorApp.R;

import me.xiaopan.assemblyadapter.AssemblyRecyclerItem;
import me.xiaopan.assemblyadapter.AssemblyRecyclerItemFactory;

/**
 * Barrage list row of the full-screen live pages: the sender's name, coloured (the anchor's in its
 * own colour), then the comment.
 */
public class ItemBarrageFactory extends AssemblyRecyclerItemFactory<ItemBarrageFactory.BarrageItem> {

    @Override
    public boolean isTarget(Object data) {
        return data instanceof CommentBean;
    }

    @Override
    public BarrageItem createAssemblyItem(ViewGroup parent) {
        return new BarrageItem(R.layout.item_live_barrage, parent);
    }

    public class BarrageItem extends AssemblyRecyclerItem<CommentBean> {
        TextView mText;
        Context mContext;

        public BarrageItem(int itemLayoutId, ViewGroup parent) {
            super(itemLayoutId, parent);
        }

        @Override
        protected void onFindViews() {
            mText = (TextView) getItemView().findViewById(R.id.barrage_text);
        }

        @Override
        protected void onConfigViews(Context context) {
            mContext = context;
        }

        @Override
        protected void onSetData(int position, CommentBean bean) {
            // The name comes from create_uidnickname, and only when that is empty from
            // createUserBean's nickname; with neither, the line is just the comment with no colon.
            String name = bean.create_uidnickname;
            if (TextUtils.isEmpty(name) && bean.createUserBean != null) {
                name = bean.createUserBean.nickname;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(name)) {
                builder.append(name).append("：");
                int color = mContext.getResources().getColor(bean.isAanchorComment ? R.color.color_live_barrage_anchor : R.color.color_live_barrage_name);
                // The span covers only the name and colon, since it ends at the length before the
                // comment is appended; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from
                // taking the colour.
                builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A null comment appends an empty string, so a line with a name still shows the name
            // and colon.
            builder.append(bean.comment == null ? "" : bean.comment);
            mText.setText(builder);
        }
    }
}

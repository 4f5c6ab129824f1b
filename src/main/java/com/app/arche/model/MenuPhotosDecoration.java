/*
 * Spaces a horizontal LinearLayoutManager list. The first item gets paddingLeft on its left, the
 * others get paddingMiddle, and the last also gets paddingLeft on its right. Padding comes from
 * dimension resources or from pixel values passed in.
 */
package com.app.arche.model;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brilator.BrilaTorApp.R;

public class MenuPhotosDecoration extends RecyclerView.ItemDecoration {

    final int paddingLeft;
    final int paddingMiddle;

    public MenuPhotosDecoration(Context context){
        paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.margin_big);
        paddingMiddle = context.getResources().getDimensionPixelSize(R.dimen.margin_normal);
    }

    /**
     * Takes both paddings directly in pixels instead of reading margin_big and margin_normal.
     */
    public MenuPhotosDecoration(Context context,int left ,int middle){
        paddingLeft = left;
        paddingMiddle = middle;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        int pos = manager.getPosition(view);
        int totalCount = manager.getItemCount();

        // With 5 items, position 0 gets left paddingLeft, positions 1–3 get left paddingMiddle,
        // and position 4 gets paddingMiddle and paddingLeft. A single item matches pos == 0 first,
        // so it gets no right padding.
        if (pos == 0) {
            outRect.left = paddingLeft;
            outRect.right = 0;
        } else if(pos == totalCount - 1){
            outRect.left = paddingMiddle;
            outRect.right = paddingLeft;
        }else{
            outRect.left = paddingMiddle;
            outRect.right = 0;
        }


    }
}

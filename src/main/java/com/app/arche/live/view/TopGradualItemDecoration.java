/*
 * Fades the top of a scrolled RecyclerView and spaces its items. onDraw, which runs before the
 * children draw, opens an offscreen layer when the first completely visible item is past position
 * 0; onDrawOver masks that layer with a vertical gradient and restores it, so both must see the
 * same position within a frame. At position 0, or -1 when no item is fully visible, nothing fades.
 */
package com.app.arche.live.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.arche.util.ScreenUtils;

public class TopGradualItemDecoration extends RecyclerView.ItemDecoration{

    private Paint mPaint = new Paint();
    private final Xfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final LinearGradient mLinearGradient;
    /**
     * Save count from onDraw, consumed by restoreToCount in onDrawOver.
     */
    private int layerId;
    private int mDividerHeight;

    public TopGradualItemDecoration() {
        mPaint.setXfermode(mXfermode);
        // Alpha rises from 0 at y=0 to full at y=100 and stays full below, since CLAMP repeats the
        // edge color.
        mLinearGradient = new LinearGradient(0, 0, 0, 100, new int[]{Color.TRANSPARENT, Color.BLACK }, null, Shader.TileMode.CLAMP);
        mDividerHeight = ScreenUtils.dpToPxInt(4f);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if(firstVisibleItemPosition>0) {
            if(c.isHardwareAccelerated()) {
                parent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            super.onDrawOver(c, parent, state);
            mPaint.setXfermode(mXfermode);
            mPaint.setShader(mLinearGradient);
            // With DST_IN the layer keeps only as much alpha as the gradient has: rows 0 to 100
            // fade in from invisible, rows 100 to 200 are unchanged.
            c.drawRect( 0, 0, parent.getRight(),200, mPaint);
            mPaint.setXfermode(null);
            c.restoreToCount(layerId);
        }else {
            super.onDrawOver(c, parent, state);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if(firstVisibleItemPosition>0) {
            layerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets a 4dp gap below it.
        outRect.set(0, 0, 0, mDividerHeight);
    }
}

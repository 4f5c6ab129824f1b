/*
 * Arranges adapter items into pages of rows × columns set side by side to the right, driven by one
 * pixel offset, offsetX, that layout, scrolling and the scroll metrics all read. onLayoutChildren
 * clamps the offset and calls fill, which works out every item's cell from its index and lays out
 * only the cells overlapping the view. scrollHorizontallyBy moves the offset and refills the same
 * way. The page-position checks at the end let item decorations skip gaps or lines at row and page
 * ends.
 */
package com.app.arche.widget.pagerecycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays items out in pages of rows x columns, page after page to the right; a cell is the list's
 * width divided by the columns and its height divided by the rows. It scrolls horizontally.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageDecorationLastJudge {

    private final int rows;
    private final int columns;
    /**
     * Cells per page, e.g. 2 rows × 4 columns = 8; every page calculation divides by it, so rows
     * and columns must be positive.
     */
    private final int onePageSize;
    /**
     * Pixels scrolled from the left edge of page 0, kept within 0 to totalWidth − usableWidth by
     * the clamps.
     */
    private int offsetX;
    /**
     * Reused for each child's decoration insets, so fill allocates no Rect per cell.
     */
    private final Rect mInsets = new Rect();

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.onePageSize = rows * columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    private int getUsableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getUsableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getTotalWidth() {
        // Ceiling division: 10 items at 8 per page gives (10 + 7) / 8 = 2 pages, and 0 items gives
        // 0.
        int pages = (getItemCount() + onePageSize - 1) / onePageSize;
        return pages * getUsableWidth();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            // Resetting the offset makes a later data set start on page 0.
            offsetX = 0;
            return;
        }
        // The pre-layout pass does no work; only the real pass below places views.
        if (state.isPreLayout()) {
            return;
        }
        // Re-clamps after a data or size change: with a 1080 px width, offset 2160 and one page
        // left, min(2160, 0) brings it back to 0.
        offsetX = Math.max(0, Math.min(offsetX, getTotalWidth() - getUsableWidth()));
        fill(recycler);
    }

    /**
     * Lays out the cells that are in sight at the current offset.
     */
    private void fill(RecyclerView.Recycler recycler) {
        // Every pass rebuilds the visible set; views still in sight come back from the scrap
        // through getViewForPosition.
        detachAndScrapAttachedViews(recycler);
        // Integer division leaves any remainder unused at the right and bottom, e.g. 1000 / 3 =
        // 333 per cell with 1 px spare.
        int itemWidth = getUsableWidth() / columns;
        int itemHeight = getUsableHeight() / rows;
        for (int i = 0; i < getItemCount(); i++) {
            int page = i / onePageSize;
            int indexInPage = i % onePageSize;
            // Width 1000, 4 columns, 8 per page: item 9 is page 1, column 1, so left = 1000 + 250
            // − offsetX, which is 250 at offsetX 1000.
            int left = page * getUsableWidth() + (indexInPage % columns) * itemWidth - offsetX;
            // Cells wholly outside the view are skipped; a partly visible cell is still laid out.
            if (left + itemWidth <= 0 || left >= getUsableWidth()) {
                continue;
            }
            // The test above works in coordinates starting at 0, so padding is added only
            // afterwards.
            int top = (indexInPage / columns) * itemHeight + getPaddingTop();
            left += getPaddingLeft();
            View child = recycler.getViewForPosition(i);
            addView(child);
            // The insets are taken off the exact measure specs so the child plus its decoration
            // gaps fill exactly one cell.
            calculateItemDecorationsForChild(child, mInsets);
            child.measure(View.MeasureSpec.makeMeasureSpec(itemWidth - mInsets.left - mInsets.right, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemHeight - mInsets.top - mInsets.bottom, View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left, top, left + itemWidth, top + itemHeight);
        }
        // Recycling a scrapped view takes it off the scrap list, so the loop walks a copied array.
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // At an edge consumed is smaller than dx: at offset 0 a dx of −30 gives 0, telling
        // RecyclerView the end was reached.
        int newOffset = Math.max(0, Math.min(offsetX + dx, getTotalWidth() - getUsableWidth()));
        int consumed = newOffset - offsetX;
        offsetX = newOffset;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Jumps to the start of the page holding position (position 10, 8 per page, width 1000
        // gives 1000); the requested layout clamps it.
        offsetX = position / onePageSize * getUsableWidth();
        requestLayout();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // PagingScrollHelper divides this range by the extent to count pages.
        return getTotalWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getUsableWidth();
    }

    @Override
    public boolean isPageLast(int pos) {
        // True for the last slot of a page, e.g. positions 7 and 15 at 8 per page.
        return (pos + 1) % onePageSize == 0;
    }

    @Override
    public boolean isLastRow(int pos) {
        // Row within the page: rows 2, columns 4, pos 13 gives 13 % 8 = 5, 5 / 4 = 1, the last
        // row.
        return (pos % onePageSize) / columns == rows - 1;
    }

    @Override
    public boolean isLastColumn(int pos) {
        // Column within the page: pos 11 gives 11 % 8 = 3, 3 % 4 = 3, the last of 4 columns.
        return (pos % onePageSize) % columns == columns - 1;
    }
}

/*
 * Robolectric tests for XRecyclerView, shown in a real activity over a 30-row adapter, with a
 * listener that counts refresh and load-more callbacks. Each test gets a fresh view from setUp.
 * Helpers read the refresh header's state, stop the list at its last row, or send a synthetic
 * downward drag. The tests check starting and finishing a refresh, that a drag refreshes only from
 * the top, and when load-more may fire again.
 */
package com.app.arche.widget.xRv;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {
    private XRecyclerView rv;
    /**
     * JUnit makes a new test instance per test method, so both counters start at zero in every
     * test.
     */
    private final int[] calls = new int[2]; // refreshes, load-mores

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        rv = new XRecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Rows are full width (-1) and 100 px tall, so the 300 px scroll in
                // dragDownRefreshesOnlyFromTheTop moves the list by exactly three rows.
                row.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        activity.setContentView(rv);
        // Runs the pending layout so view holders exist before any test looks one up by adapter
        // position.
        ShadowLooper.idleMainLooper();
    }

    private int headerState() {
        // The view holder is null, and this throws, if position 0 is not laid out, so callers must
        // keep the list's top on screen.
        return ((ArrowRefreshHeader) rv.findViewHolderForAdapterPosition(0).itemView).getState();
    }

    private void stopAtEnd() {
        // The adapter count here is the wrapped one (32, as refreshStartsAndCompletes asserts), so
        // this scrolls to the very last row rather than the last data row.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        // No real fling ends in the test, so the idle scroll state that load-more reacts to is
        // reported by hand.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Row 0 is the refresh header; setRefreshing starts a refresh and refreshComplete ends it. */
    @Test
    public void refreshStartsAndCompletes() {
        // The 30 data rows plus two rows that XRecyclerView's own adapter adds.
        assertEquals(32, rv.getAdapter().getItemCount());
        rv.setRefreshing(true);
        assertEquals(1, calls[0]);
        assertEquals(BaseRefreshHeader.STATE_REFRESHING, headerState());
        rv.refreshComplete();
        assertTrue(headerState() != BaseRefreshHeader.STATE_REFRESHING);
        rv.setPullRefreshEnabled(false);
        // With pull refresh switched off, setRefreshing(true) no longer reaches onRefresh, so the
        // count stays at 1.
        rv.setRefreshing(true);
        assertEquals(1, calls[0]);
    }

    private void dragDown() {
        // Every event shares one timestamp. Only the y coordinates matter to the gesture.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        // Ten moves, from y=60 to y=420 in 40 px steps, after a down at y=20: a 400 px drag in
        // all.
        for (int y = 60; y <= 420; y += 40) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 420, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A drag down refreshes only from the list's top; further down it scrolls the list back. */
    @Test
    public void dragDownRefreshesOnlyFromTheTop() {
        // The header is now three rows above the top. The first drag only brings the list back to
        // its top. The second drag starts from the top and triggers the refresh.
        rv.scrollBy(0, 300);
        dragDown();
        assertEquals(0, calls[0]);
        dragDown();
        assertEquals(1, calls[0]);
    }

    /** Load-more fires once when the list stops at its end, again after loadMoreComplete, never after setNoMore(true). */
    @Test
    public void loadMoreFiresOnceAtTheEndAndNotWhenNoMore() {
        // Going idle while still at the top is not the end of the list, so nothing loads.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(0, calls[1]);
        // The second stop at the end comes while the first load is still pending, so the count
        // stays at 1.
        stopAtEnd();
        stopAtEnd();
        assertEquals(1, calls[1]);
        rv.loadMoreComplete();
        stopAtEnd();
        assertEquals(2, calls[1]);
        // With no more data set, reaching the end is ignored until setNoMore(false) re-enables it.
        rv.setNoMore(true);
        stopAtEnd();
        assertEquals(2, calls[1]);
        rv.setNoMore(false);
        stopAtEnd();
        assertEquals(3, calls[1]);
    }
}

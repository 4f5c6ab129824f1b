/*
 * Robolectric tests of two drag-to-close layouts and of styleable indices that some view code
 * reads as fixed numbers. ev, drag and layout are shared helpers. drag sends a down, two moves and
 * an up, starting from (10, 10). layout gives a view 400 by 800 pixels, so the distance thresholds
 * fall at known sizes.
 */
package com.app.arche.view;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brilator.BrilaTorApp.R;
import com.lanrirel.audioplayer.ui.SildingFinishLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {
    private static MotionEvent ev(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the location is set again on the new event.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        e.setLocation(x, y);
        return e;
    }

    private static void drag(View v, float dx, float dy) {
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
        // The halfway move gives the view a step before the final point, as a finger would.
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 10 + dx / 2, 10 + dy / 2));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy));
        v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 10 + dx, 10 + dy));
    }

    private static void layout(View v) {
        // Exact 400 by 800 specs make a quarter of the height 200 pixels.
        v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 400, 800);
    }

    /** The radio screen closes only when pulled down more than a quarter of its height. */
    @Test
    public void pullBackFlipsDownOnlyPastAQuarter() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullBackLayout layout = new PullBackLayout(activity, null);
        layout.addView(new View(activity));
        layout(layout);
        int[] flips = {0};
        layout.setCallback(() -> flips[0]++);
        // 150 pixels is under a quarter of 800, which is 200, so no flip; 250 pixels is over it
        // and calls the callback once.
        drag(layout, 0, 150);
        assertEquals(0, flips[0]);
        drag(layout, 0, 250);
        assertEquals(1, flips[0]);
    }

    /** The lock screen finishes on a swipe right past half its width, after sliding out. */
    @Test
    public void sildingFinishesPastHalfWidth() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SildingFinishLayout layout = new SildingFinishLayout(activity, null);
        activity.setContentView(layout);
        // Idles the main looper so the layout has been measured inside the activity before its
        // width is read.
        ShadowLooper.idleMainLooper();
        View touch = new View(activity);
        // Drags are sent to the view given to setTouchView, not to the layout.
        layout.setTouchView(touch);
        boolean[] finished = {false};
        layout.setOnSildingFinishListener(() -> finished[0] = true);
        int width = layout.getWidth();
        // A third of the width is under half: after a second of looper time the layout has
        // scrolled back to 0 and the listener was not called.
        drag(touch, width / 3f, 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(finished[0]);
        assertEquals(0, layout.getScrollX());
        // 0.6 of the width is past half, so once the slide-out has run the listener reports
        // finished.
        drag(touch, width * 0.6f, 0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(finished[0]);
    }

    /** The code reads these styleables by number. */
    @Test
    public void styleableIndicesMatchTheCode() {
        // AutoScaleTextView_minTextSize must be 0, and the seven CircleFlowIndicator attributes
        // must be 0 to 6 in this order.
        assertEquals(0, R.styleable.AutoScaleTextView_minTextSize);
        int[] order = {R.styleable.CircleFlowIndicator_activeColor, R.styleable.CircleFlowIndicator_inactiveColor,
                R.styleable.CircleFlowIndicator_radius, R.styleable.CircleFlowIndicator_spacing,
                R.styleable.CircleFlowIndicator_fadeOut, R.styleable.CircleFlowIndicator_inactiveType,
                R.styleable.CircleFlowIndicator_activeType};
        for (int i = 0; i < order.length; i++) {
            assertEquals(i, order[i]);
        }
    }
}

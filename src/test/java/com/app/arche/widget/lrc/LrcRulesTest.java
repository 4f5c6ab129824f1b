/*
 * Robolectric tests of DefaultLrcParser and LrcView. text flattens parsed rows into "time
 * content|" entries, so each parser case is a single string comparison. The view test feeds in
 * four timed rows, one second apart, and seeks to the second. It then drags and taps, and records
 * what the seek and click listeners receive.
 */
package com.app.arche.widget.lrc;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The lyric rules: LRC text read into timed rows, plain text into lines, the view following
 * playback and seeking by drag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LrcRulesTest {

    private static String text(List<LrcRow> rows) {
        StringBuilder b = new StringBuilder();
        for (LrcRow row : rows) b.append(row.getTime()).append(' ').append(row.getContent()).append('|');
        return b.toString();
    }

    @Test
    public void timedRowsAreReadSortedAndShifted() {
        // Tag lines are dropped, a line with two stamps gives two rows, and rows are sorted by
        // time: [00:02.5] is 2500 ms, [00:05:20] 5200, [00:07.123] 7123, [01:30.50] 90500, and a
        // bare [00:09] is a row with empty text.
        String lrc = "[ti:歌]\r\n[ar:人]\r\n[00:12.00][01:30.50]副歌\n[00:02.5]一\n[00:05:20]二\n[00:07.123]三\n[00:09]";
        assertEquals("2500 一|5200 二|7123 三|9000 |12000 副歌|90500 副歌|",
                text(DefaultLrcParser.getIstance().getLrcRows(lrc)));
        // getRows applies [offset:+1000] by subtracting it, so 1000 ms becomes 0 and 2000 becomes
        // 1000.
        assertEquals("0 一|1000 二|", text(DefaultLrcParser.getIstance().getRows("[offset:+1000]\n[00:01.00]一\n[00:02.00]二")));
        // getTimeStr keeps the stamp as written, so [00:02.5] is not padded.
        assertEquals("[00:02.5]", DefaultLrcParser.getIstance().getLrcRows(lrc).get(0).getTimeStr());
    }

    @Test
    public void plainTextIsReadLineByLine() {
        // getLrcRows gives nothing for text without stamps, while getRows falls back to one row
        // per line at time 0, skipping tag lines, and gives an empty list for null.
        assertTrue(DefaultLrcParser.getIstance().getLrcRows("第一行\n第二行").isEmpty());
        assertEquals("0 第一行|0 第二行|", text(DefaultLrcParser.getIstance().getRows("[ti:歌]\n第一行\n第二行")));
        assertTrue(DefaultLrcParser.getIstance().getRows(null).isEmpty());
    }

    @Test
    public void viewFollowsPlaybackSeeksByDragAndReportsTaps() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        LrcView view = new LrcView(activity);
        parent.addView(view);
        activity.setContentView(parent);
        view.setLrcRows(DefaultLrcParser.getIstance().getLrcRows("[00:01.00]a\n[00:02.00]b\n[00:03.00]c\n[00:04.00]d"));
        List<Integer> seeks = new ArrayList<>();
        int[] clicks = {0};
        view.setOnSeekToListener(seeks::add);
        view.setOnLrcClickListener(() -> clicks[0]++);

        view.seekTo(2500, false, false); // on "b"
        // Drag distance in pixels; moving up by it from b overshoots the last row, so the seek is
        // held at d, 4000 ms.
        float row = 100;
        touch(view, MotionEvent.ACTION_DOWN, 300);
        touch(view, MotionEvent.ACTION_MOVE, 300 - row);
        touch(view, MotionEvent.ACTION_UP, 300 - row);
        // A down and up with no move in between counts as one tap.
        touch(view, MotionEvent.ACTION_DOWN, 300);
        touch(view, MotionEvent.ACTION_UP, 300);
        // Idles the main looper so any posted seek or click callbacks run before the checks.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[4000]", seeks.toString()); // dragged past the last line: the last line
        assertEquals(1, clicks[0]);
    }

    private static void touch(LrcView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }
}

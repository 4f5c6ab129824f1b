package com.app.arche.live;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.arche.TestHelper;
import com.app.arche.net.bean.CommentBean;
import com.app.arche.ui.MainActivity;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;

import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Watching a playback from the live list: play and pause, the time, seeking, and the comments of
 * the time played as barrage.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlaybackTest {

    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    @Test
    public void playbackPlaysPausesSeeksAndShowsTheCommentsOfItsTime() throws Exception {
        MainActivity main = LiveListTest.startMain();
        View page = LiveListTest.livePage(main);

        // a comment made 6 s into the live comes with the first window of the playback
        JsonObject live = TestHelper.server().store.get("lives", "3");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long start = format.parse(live.get("realstarttime").getAsString()).getTime();
        JsonObject comment = LiveWatchTest.record("id", "9003", "module_id", "4", "record_id", "3", "create_uid", "4",
                "comment", "开场了", "status", "1", "like_num", "0");
        comment.addProperty("addtime", format.format(start + 6000));
        TestHelper.server().store.table("comments").put("9003", comment);

        TestHelper.pastFastClick(); // the full-screen start drops a double tap
        LiveListTest.row(page, "3").findViewById(R.id.live_btn).performClick();
        // on mobile data it asks first
        LiveWatchTest.dialog(main.getString(R.string.dialog_msg_common_flow)).findViewById(R.id.btn_pos).performClick();
        LiveFullScreenPlayBackPlayActivity playback = TestHelper.next(main, LiveFullScreenPlayBackPlayActivity.class);
        View root = playback.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.group_live_loading).getVisibility() == View.GONE);
        CheckBox play = root.findViewById(R.id.btn_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(!play.isChecked());
        waitFor(() -> LiveWatchTest.barrage(root).size() == 1);
        assertEquals("开场了", ((CommentBean) LiveWatchTest.barrage(root).get(0)).comment);

        // the time runs while playing
        TextView time = root.findViewById(R.id.text_progress);
        TestHelper.advance(5000);
        waitFor(() -> time.getText().toString().startsWith("00:05/"));

        // pausing stops it
        play.performClick();
        assertTrue(play.isChecked());
        TestHelper.advance(3000);
        Thread.sleep(1500);
        waitFor(() -> true);
        assertTrue(time.getText().toString().startsWith("00:05/"));
        play.performClick();

        // seeking to 1:00 plays on from there
        SeekBar seek = root.findViewById(R.id.seekbar_progress);
        seek.setMax(3600);
        seek.setProgress(60);
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitFor(() -> time.getText().toString().startsWith("01:00/"));
    }
}

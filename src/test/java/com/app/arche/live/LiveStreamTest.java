/*
 * Drives the anchor's own stream from login to closing. Live 2's start time is set 10 minutes
 * ahead, and camera and microphone permissions are granted before the main screen starts. This
 * lets the detail page's start button open the stream screen. The streamer's settings (push URL,
 * beauty filter, reverb level) have no widget showing them, so the reflection helper reads them
 * from the stream activity's fields. The store's live object gives the server side: its status
 * turns "live" while streaming and "end" after the close is confirmed.
 */
package com.app.arche.live;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import com.app.arche.TestHelper;
import com.app.arche.live.base.BaseLiveDetailStreamActivity;
import com.app.arche.ui.LiveDetailSubcribeActivity;
import com.app.arche.ui.LoginActivity;
import com.app.arche.ui.MainActivity;
import com.brilator.BrilaTorApp.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.app.arche.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The anchor's own stream, started from the coming live's page in its last 30 minutes: the push
 * URL, the live status, beauty filters, sound effects and closing.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {
    @After
    public void tearDown() {
        TestHelper.closeScreens();
    }

    /** What the screen asked of the streamer stand-in (a field of the object a field names). */
    private static Object asked(Object of, String... path) throws Exception {
        // Each name replaces the current object with that field's value, so ("mStreamer", "mUrl")
        // reads stream.mStreamer and then its mUrl, and an empty path returns the object given.
        // Each lookup starts at the runtime class and climbs superclasses, because the field may
        // be declared in a base class. A name that no class declares lets c reach null, and the
        // next lookup throws NullPointerException.
        for (String name : path) {
            Class<?> c = of.getClass();
            Field f = null;
            while (f == null) {
                try {
                    f = c.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                }
            }
            // The fields read are not public, so access has to be forced before get.
            f.setAccessible(true);
            of = f.get(of);
        }
        return of;
    }

    @Test
    public void anchorStreamsWithFiltersAndEffectsAndEndsTheLive() throws Exception {
        JsonObject live = TestHelper.server().store.get("lives", "2");
        // Ten minutes ahead is inside the 30-minute start window, so the owner's row reads "准备开播"
        // and the start button opens the stream.
        live.addProperty("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 10 * 60000)));
        // Granted on the application before any screen starts, so the permission check passes when
        // the stream screen runs it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = LiveListTest.startMain();
        View page = LiveListTest.livePage(main);
        LoginActivity.launchNormal(main, 0);
        TestHelper.login(main, "13800000002");
        waitFor(() -> LiveListTest.row(page, "2") != null && TestHelper.text(LiveListTest.row(page, "2"), R.id.live_btn).equals("准备开播"));

        LiveListTest.row(page, "2").performClick();
        LiveDetailSubcribeActivity own = TestHelper.nextForResult(main, LiveDetailSubcribeActivity.class);
        waitFor(() -> own.findViewById(R.id.live_subcribe_btn) != null);
        TestHelper.tap(own.findViewById(R.id.live_subcribe_btn));
        LiveFullScreenStreamActivity stream = TestHelper.nextForResult(own, LiveFullScreenStreamActivity.class);
        View root = stream.getWindow().getDecorView();
        // The clock is moved forward until the loading group hides, instead of only waiting on
        // real time.
        TestHelper.advanceUntil(() -> root.findViewById(R.id.group_live_loading).getVisibility() == View.GONE);
        // The push URL is the server base with "/app/" removed, plus "/live/" and the live id; a
        // base ending in ".../app/" gives ".../live/2".
        assertEquals(TestHelper.server().baseUrl().replace("/app/", "") + "/live/2", asked(stream, "mStreamer", "mUrl"));
        // The store's own JsonObject is kept in live, so this read sees the status the server
        // wrote when the stream began.
        waitFor(() -> live.get("status").getAsString().equals("live"));

        // beauty: the second filter
        TestHelper.tap(root.findViewById(R.id.btn_more));
        // The "more" menu is a PopupWindow, found as the application's latest popup rather than as
        // a dialog.
        PopupWindow more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.btn_beauty).performClick();
        Dialog beauty = ShadowDialog.getLatestDialog();
        TestHelper.tap(beauty.findViewById(R.id.btn2));
        // The second beauty button leaves filter value 20 on the streamer's image filter manager.
        assertEquals(20, asked(stream, "mStreamer", "mImgTexFilterMgt", "mFilter"));

        // sound effects: the third reverb
        TestHelper.tap(root.findViewById(R.id.btn_more));
        more = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.btn_effect).performClick();
        Dialog effect = ShadowDialog.getLatestDialog();
        TestHelper.tap(effect.findViewById(R.id.btn3));
        // The third effect button leaves level 3 on the audio filter manager's current filter.
        assertEquals(3, asked(stream, "mStreamer", "mAudioFilterMgt", "mFilter", "mLevel"));

        // closing asks first, then ends the live
        TestHelper.tap(root.findViewById(R.id.btn_close));
        // Closing first shows a confirm dialog found by its message; only its positive button
        // finishes the screen.
        LiveWatchTest.dialog("确认关闭直播").findViewById(R.id.btn_pos).performClick();
        assertTrue(stream.isFinishing());
        // The stream screen hands RESULT_OK back to the detail page that started it for a result.
        assertEquals(BaseLiveDetailStreamActivity.RESULT_OK, Shadows.shadowOf(stream).getResultCode());
        TestHelper.closeScreens();
        // After the screens close, the test waits for the store's status to read "end".
        waitFor(() -> live.get("status").getAsString().equals("end"));
    }
}
